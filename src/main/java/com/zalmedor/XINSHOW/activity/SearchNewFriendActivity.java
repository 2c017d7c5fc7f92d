/*
 * Lets the user search for other users by the typed text and send a contact request to one of the
 * results. On creation it starts a background fetch of the current contact names from the chat
 * server into usernames. The list adapter reads usernames to show either the add button or the
 * added marker on each row. The keyboard's search action hides the keyboard, shows a progress
 * dialog and runs searchFriendTask, whose result refills models or shows a not-found prompt.
 * Tapping add sends the request off the main thread, shows a toast and closes the screen.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchNewFriendActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private EditText searchContent;
	private ListView list;
	private LinearLayout promptLayout;
	private TextView prompt;
	/**
	 * The adapter is built on this list object, so search results are cleared and added into it in
	 * place; assigning a new list to the field would not reach the adapter.
	 */
	private List<UserInfo> models=new ArrayList<UserInfo>();
	private CommonAdapter<UserInfo> adapter;
	/**
	 * Stays null until getContactlistTask finishes, and stays null if that fetch throws; while
	 * null, every row is drawn as not yet a contact.
	 */
	private List<String> usernames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchnewfriendactivity);
		back = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		searchContent = (EditText) findViewById(R.id.searchContent);
		list=(ListView) findViewById(R.id.list);
		promptLayout=(LinearLayout) findViewById(R.id.promptLayout);
		prompt=(TextView) findViewById(R.id.prompt);
		title.setText("添加好友");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run before list.setAdapter, because adapter is only assigned inside setAdapter.
		setAdapter();
		list.setAdapter(adapter);
		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for any other action leaves
				// it to the EditText's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
					// 载入搜索任务
					showProgressDialog("搜索中...", mContext, null, true);
					new searchFriendTask().execute();
					return true;
				}
				return false;
			}
		});
		// Its result is only read when rows are next drawn; nothing refreshes the list when the
		// contacts arrive.
		new getContactlistTask().execute();
	}

	/*获取好友列表*/
	class getContactlistTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> usernames = null;
			try {
				usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			return usernames;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			usernames = result;
			super.onPostExecute(result);
		}
	}
	private void setAdapter(){
		adapter=new CommonAdapter<UserInfo>(mContext, models, R.layout.item_searchnewfriend) {
			@Override
			public void convert(ViewHolder holder,final UserInfo t) {
				holder.setImageResourceByUrlCircle(R.id.headIcon, t.getUserPic());
				holder.setText(R.id.name, t.getUserName());
				holder.setText(R.id.account, t.getUserPhone());
				boolean isFriend=false;
				// Linear scan comparing the row's account with each contact name; the null test in
				// the loop condition treats a missing contact list as empty.
				for (int i = 0; usernames != null && i < usernames.size(); i++) {
					if(t.getUserAccount().equals(usernames.get(i))){
						isFriend=true;
						break;
					}
				}
				// Both branches set both views, so exactly one of add and added is shown for each
				// row.
				if(isFriend){
					holder.setVisible(R.id.add, false);
					holder.setVisible(R.id.added, true);
				}else{
					holder.setVisible(R.id.add, true);
					holder.setVisible(R.id.added, false);
				}
				holder.setOnClickListener(R.id.add, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Void... params) {
								try {
									// The request carries a null reason; any HyphenateException
									// turns into a false result.
									EMClient.getInstance().contactManager().addContact(t.getUserAccount(), null);
									return true;
								} catch (HyphenateException e) {
									e.printStackTrace();
									return false;
								}
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (result) {
									ToastUtils.show(mContext, "发送请求成功");
								} else {
									ToastUtils.show(mContext, "发送请求失败");
								}
								// The screen closes whether the request succeeded or failed.
								finish();
							}
						}.execute();
					}
				});
			}
		};
	}
	class searchFriendTask extends AsyncTask<Void, Void, NetListResponse<UserInfo>> {
		@Override
		protected NetListResponse<UserInfo> doInBackground(Void... params) {
			NetListResponse<UserInfo> response = null;
			try {
				// The search text is read on the background thread; any exception leaves response
				// null, so onPostExecute only closes the dialog.
				response = new UserInfoManager().searchFriend(searchContent.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(NetListResponse<UserInfo> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					List<UserInfo> ms = result.getList();
					models.clear();
					models.addAll(ms);
					adapter.notifyDataSetChanged();
					// An empty successful result and an unsuccessful response both hide the list
					// and show the prompt with the typed text.
					if(models.size()==0){
						promptLayout.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
						prompt.setText("未找到用户："+searchContent.getText().toString());
					}else{
						list.setVisibility(View.VISIBLE);
						promptLayout.setVisibility(View.GONE);
					}
				} else{
					promptLayout.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					prompt.setText("未找到用户："+searchContent.getText().toString());
				}
			}
			super.onPostExecute(result);
		}
		
	}
}
