/*
 * Shows a checkable contact list for adding people to a group or removing them, chosen by the
 * intent's "type" extra: "1" adds, any other value removes. Each resume runs a background load.
 * Add mode matches the server contact list against local database users and drops current members
 * from the "infos" extra. Remove mode lists the members in "infos" other than the signed-in
 * account. Tapping a row toggles its check flag, and the confirm button joins the checked ids with
 * commas and starts the add or delete task, which then refreshes other open group screens and
 * finishes.
 */
package com.zalmedor.XINSHOW.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.ContactAdapter;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.domain.User;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.zalmedor.XINSHOW.utils.UserUtils;
import com.zalmedor.XINSHOW.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditGroupMemberActivity extends BaseActivity{
    /**
     * Static handle to the live instance, set in onCreate. onDestroy clears it only while it still
     * points at this instance, so an older instance being destroyed cannot wipe a newer one.
     */
    public static EditGroupMemberActivity contactlistActivity;
	private ContactAdapter adapter;
	/**
	 * Backs the adapter. getContactlistTask clears and refills this same list object, so the
	 * adapter sees the new rows after notifyDataSetChanged without being rebuilt.
	 */
	private List<User> contactList;
	private ListView listView;
	private boolean hidden;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;
	private List<String> blackList;
	EditText query;
	private ImageView back;
	private TextView title;
	private String userId;
	private int pstion;
	private Context mContext;
	private List<String> friends = new ArrayList<String>();
	private TextView sure;
	private DBManager dbManager;
	/**
	 * Current group members. initView replaces this empty list with the "infos" extra. In add mode
	 * it filters out people already in the group, and in remove mode it is the source of the rows.
	 */
	private List<UserInfo> infos = new ArrayList<>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendactivity);
		getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;
		contactlistActivity = this;
		dbManager = new DBManager(mContext);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (contactlistActivity == this) {
			contactlistActivity = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the rows are rebuilt after returning from another screen;
		// each run clears contactList before refilling it.
		new getContactlistTask().execute();
	}
	
	private void initView() {
		infos = (List<UserInfo>) getIntent().getSerializableExtra("infos");
		
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back_img);
		sure = (TextView) findViewById(R.id.detils);
		// The "type" extra is read again at each decision point rather than cached, so it must be
		// present for the whole life of the screen.
		if(getIntent().getStringExtra("type").equals("1")){
			title.setText("添加群聊成员");
		}else{
			title.setText("删除群聊成员");
		}
		sure.setVisibility(View.VISIBLE);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the checked ids with a trailing comma. For example, checked users a and b
				// give "a,b,", and the substring below cuts it to "a,b".
				final StringBuffer huanxinids = new StringBuffer();
				for(int s=0;s<contactList.size();s++){
					if(contactList.get(s).isCheck()){
						huanxinids.append(contactList.get(s).getYzxId()+",");
					}
				}
				// An empty buffer means no row is checked, so no task is started.
				if(StringUtil.isEmpty(huanxinids.toString())){
					ToastUtils.show(mContext, "请先选择成员");
				}else{
					showProgressDialog("操作中...", mContext, null, true);
					// The buffer is non-empty here, so dropping its last character removes exactly
					// the trailing comma.
					String ids = huanxinids.substring(0, huanxinids.length()-1);
					
					if(getIntent().getStringExtra("type").equals("1")){
						new addGroupUser(ids).execute();
					}else{
						new DeleteGroupUser(ids).execute();
					}
					
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contactList = new ArrayList<User>();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		
		//通讯录中好友
		adapter = new ContactAdapter(mContext, R.layout.row_contact,
				contactList);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);

		query = (EditText) findViewById(R.id.query);

		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering is delegated to ContactAdapter's own filter and runs on every
				// keystroke.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int before, int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Toggles the selection in the data model; the confirm handler later reads the
				 // same isCheck flags.
				 if(contactList.get(position).isCheck()){
                	 contactList.get(position).setCheck(false);
                 }else{
                	 contactList.get(position).setCheck(true);
                 }
                 adapter.notifyDataSetChanged();
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched. Returning false leaves the event
				// unconsumed, so the list still scrolls and handles clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		registerForContextMenu(listView);
	}
	/**
	 * 刷新好友
	 */
	public void refresh() {
		// The work is posted to the UI thread, so other screens can call this from elsewhere.
		// getContactList only starts a new load task, so the notify here redraws the current rows,
		// and the task notifies again once it finishes.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getContactList();
					adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * 获取好友列表
	 */
	private void getContactList() {
		new getContactlistTask().execute();
		
	}

	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 设置hearder属性，根据通讯录的名字进行排序
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, User user) {
		// Sets the header from the remark, or the user name when the remark is empty. A leading
		// digit, as in "9abc", gives "#". Otherwise it is the upper-cased first pinyin letter of
		// the first character, so "zoe" gives "Z". Nothing changes when UserUtils finds no info.
		UserInfo userInfo =  UserUtils.getUserInfo(mContext, username);
		if (userInfo!=null) {
			String headerName;
			if (!TextUtils.isEmpty(userInfo.getRemark())) {
				headerName = userInfo.getRemark();
			} else {
				headerName = userInfo.getUserName();
			}
		
			if(StringUtil.isNotEmpty(headerName)){
				headerName = headerName.trim();
				if (username.equals("item_new_friends")) {
					user.setHeader("");
				} else if(Character.isDigit(headerName.charAt(0))){
					user.setHeader("#");
				} else {
					user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
							.get(0).target.substring(0, 1).toUpperCase());
					// Any first letter outside a-z after lower-casing falls back to "#", so every
					// header is "#", a single capital letter or empty.
					char header = user.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}
			}else{
				user.setHeader("#");
			}
		}
		
	}

	class getContactlistTask extends AsyncTask<Void, Void, List<String>>{

		@Override
		protected List<String> doInBackground(Void... params) {
			// Stays null when the Hyphenate call throws; in add mode a null result skips the
			// database lookup, so the list comes out empty.
			List<String> usernames = null;
			try {
				usernames = EMClient.getInstance().contactManager()
						.getAllContactsFromServer();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			return usernames;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			friends = result;
			contactList.clear();
			Map<String, User> users = new HashMap<String, User>();
			if(getIntent().getStringExtra("type").equals("1")){
				if(result!=null){
					users = dbManager.queryUserListByUserId(result);
				}
				// A null map from the database returns early, before contactList (already cleared)
				// is notified or sorted.
				if(users==null) return;
			}else{
				// Builds rows straight from the passed members, skipping null entries and the
				// signed-in account so the current user is never offered for removal.
				for(int i=0;i<infos.size();i++){
					if(infos.get(i)==null)continue;
					if(!infos.get(i).getUserAccount().equals(Constants.userInfo.getUserAccount())){
						User user = new User();
						user.setYzxId(infos.get(i).getUserAccount());
						user.setAvatar(infos.get(i).getUserPic());
						user.setName(infos.get(i).getUserName());
						user.setNick(infos.get(i).getRemark());
						String header;
						if(StringUtil.isNotEmpty(infos.get(i).getRemark())){
							header = user.getNick();
						}else{
							header = user.getName();
						}
						// The two special names get an empty header. An empty name or a leading
						// digit gives "#".
						// Otherwise the header is the upper-cased first pinyin letter of the first
						// character, falling back to "#" when that letter is outside a-z.
						if ("item_new_friends".equals(infos.get(i).getUserName())
								|| "item_groups".equals(infos.get(i).getUserName())) {
							user.setHeader("");
						} else if(TextUtils.isEmpty(header) || Character.isDigit(header.charAt(0))){
							user.setHeader("#");
						} else {
							user.setHeader(HanziToPinyin.getInstance().get(header.substring(0, 1))
									.get(0).target.substring(0, 1).toUpperCase());
							char index = user.getHeader().toLowerCase().charAt(0);
							if (index < 'a' || index > 'z') {
								user.setHeader("#");
							}
						}
						// Keyed by account, so a duplicate account in infos collapses to one row,
						// and the later entry wins.
						users.put(infos.get(i).getUserAccount(),user);
					}
				}
			}
			// HashMap iteration order is arbitrary; only the sort below gives the shown order. The
			// two special keys never become rows.
			for (Map.Entry<String, User> entry : users.entrySet()) {
				if (!entry.getKey().equals("item_new_friends")
						&& !entry.getKey().equals("item_groups"))
					contactList.add(entry.getValue());
			}
			
			// 去掉已在群中的成员
			if(getIntent().getStringExtra("type").equals("1")){
				// After a removal, i-- keeps the index on the element that slid into the freed
				// slot. With [a,b,c] and b in the group, removing at i=1 makes i 0, then 1 again,
				// now pointing at c. The break stops scanning infos after the first match.
				for(int i=0;i<contactList.size();i++){
					for(int j=0;j<infos.size();j++){
						if(infos.get(j)==null)continue;
						if(infos.get(j).getUserAccount().equals(contactList.get(i).getYzxId())){
							contactList.remove(i);
							i--;
							break;
						}
					}
				}
			}
			// The adapter is notified here, before the sort further down rearranges contactList in
			// place.
			adapter.notifyDataSetChanged();

			// 把user转为拼音，并取拼音首字母
			if (StringUtil.isNotEmpty(userId) && contactList.get(pstion) != null) {
				// Recomputes the header only for the row whose id equals userId, through
				// setUserHearder.
				for (int i = 0; i < contactList.size(); i++) {
					if (contactList.get(i).getYzxId().equals(userId)) {
						setUserHearder(userId, contactList.get(i));
					}
				}

			}

			// 根据a-z进行排序源数据
			Collections.sort(contactList, new Comparator<User>() {
				@Override
				public int compare(final User lhs, final User rhs) {
					return (lhs.getHeader().compareTo(rhs.getHeader()));
				}
			});
			super.onPostExecute(result);
		}
		
	}
	
	public void back(View view){
		finish();
	}
	
	/**
	 * Posts the add to the server for the intent's "groupId". On failure it closes the dialog and
	 * shows the cause. On success it leaves the dialog open for the detail tasks it starts.
	 */
	class addGroupUser extends AsyncTask<Void,Void,BaseNetResponse>{
		String ids;
		public addGroupUser(String ids){
			this.ids = ids;
		}

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				result = new UserInfoManager().addnewgroupusers(getIntent().getStringExtra("groupId"), ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result==null || !result.isSuccess()){
				closeProgressDialog();
				ToastUtils.show(mContext, result==null ? "添加成员失败" : result.getCause());
				return;
			}
			// Starts one detail task per id with its index and the total. For example, "a,b" gives
			// tasks (i=0, size=2) and (i=1, size=2), and only the second ends the flow.
			String[] iditem = ids.split(",");
			for(int i=0;i<iditem.length;i++){
				new getUserInfoDetailTask(iditem[i],getIntent().getStringExtra("groupId"),i,iditem.length).execute();
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Removes the joined ids on the server first; the Hyphenate step below runs on the same
	 * background thread only when the server reports success.
	 */
	class DeleteGroupUser extends AsyncTask<Void,Void,BaseNetResponse>{
		String ids;
		public DeleteGroupUser(String ids){
			this.ids = ids;
		}

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				result = new UserInfoManager().delgroupusers(getIntent().getStringExtra("groupId"), ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a successful server call, each id is also removed from the Hyphenate group. A
			// failure for one id is logged and the loop goes on with the rest.
			if(result!=null && result.isSuccess()){
				String[] iditem = ids.split(",");
				for(int i=0;i<iditem.length;i++){
					try {
						EMClient.getInstance().groupManager().removeUserFromGroup(getIntent().getStringExtra("groupId"), iditem[i]);
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// The dialog is closed first, so it disappears on both failure and success.
			closeProgressDialog();
			if(result==null || !result.isSuccess()){
				ToastUtils.show(mContext, result==null ? "删除成员失败" : result.getCause());
				return;
			}
			ToastUtils.show(mContext, "删除成员成功");
			// The group chat screen is refreshed through its static field only when such an
			// instance is currently alive.
			if(GroupChatActivity.contactlistActivity!=null){
				GroupChatActivity.contactlistActivity.refresh();
			}
			
			finish();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Fetches one added member's details and stores them locally. The i and size fields tell it
	 * whether it is the last of the batch started by addGroupUser.
	 */
	class getUserInfoDetailTask extends AsyncTask<Void,Void,BaseNetResponse>{
		String account;
		String groupId;
		int i;
		int size;
		public getUserInfoDetailTask(String account,String groupId,int i,int size){
			this.account = account;
			this.groupId = groupId;
			this.i = i;
			this.size = size;
		}
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = null;
			try {
				// A thrown exception is logged and leaves the result null, which skips both the
				// database write and the cause toast.
				result = new UserInfoManager().getUserInfoDetail(account, "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result!=null){
				if(result.isSuccess()){
					UserInfo data = 	(UserInfo)result.getCommobj();
					
					// Writes the fetched user into the local data for groupId, so group screens
					// refreshed afterwards can read the new member.
					dbManager.BuildGroupData(data,groupId);
				}else{
					ToastUtils.show(mContext, result.getCause());
				}
			}
			// Only the task with the last index closes the dialog, shows the success toast
			// and refreshes the other screens, whatever its own lookup gave. With AsyncTask's
			// default serial executor, that task is also the last to run. A failed response
			// shows its cause, and a null result shows nothing.
			if(i==size-1){
				closeProgressDialog();
				ToastUtils.show(mContext, "添加成员成功");
				if(GroupChatDetailActivity.groupChatDetailActivity!=null){
					GroupChatDetailActivity.groupChatDetailActivity.refresh();
				}
				if(GroupChatActivity.contactlistActivity!=null){
					GroupChatActivity.contactlistActivity.refresh();
				}
				
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Loads the EMGroup for the intent's "groupId" from the Hyphenate server on a background
	 * thread; a HyphenateException is logged and gives null.
	 */
	class getGroupTask extends AsyncTask<Void,Void,EMGroup>{

		@Override
		protected EMGroup doInBackground(Void... params) {
			EMGroup group = null;
			try {
				group = EMClient.getInstance().groupManager().getGroupFromServer(getIntent().getStringExtra("groupId"));
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			return group;
		}

		@Override
		protected void onPostExecute(EMGroup result) {
			
			super.onPostExecute(result);
		}
		
	}
	
}
