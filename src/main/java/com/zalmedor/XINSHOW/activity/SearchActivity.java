/*
 * Searches teams by the text typed in searchContent and lists the matches. Pressing the keyboard's
 * search action hides the keyboard, shows a progress dialog and starts searchGroupTask. That task
 * calls GroupManager off the main thread, then on the UI thread refills groupModels and shows
 * either the list or a "not found" prompt. Tapping a row opens GroupDetailActivity with that
 * team's ID.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.GroupModel;
import com.zalmedor.XINSHOW.net.manager.GroupManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索团队页面
 *
 *
 */
public class SearchActivity extends BaseActivity {

	private ImageView back;
	private EditText searchContent;
	private TextView prompt;
	private ListView list;
	/**
	 * Filled in place and never reassigned, so the object handed to the adapter and read by the
	 * item click listener holds the latest results.
	 */
	private List<GroupModel> groupModels = new ArrayList<>();
	private CommonAdapter<GroupModel> groupAdapter;
	private LinearLayout promptLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivity);

		back = (ImageView) findViewById(R.id.back_img);
		searchContent = (EditText) findViewById(R.id.searchContent);
		list = (ListView) findViewById(R.id.list);
		promptLayout = (LinearLayout) findViewById(R.id.promptLayout);
		prompt = (TextView) findViewById(R.id.prompt);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		setAdapter();
		list.setAdapter(groupAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes groupModels directly, so it lines up with the rows because
				// the adapter was built on this same list.
				startActivity(new Intent(mContext,GroupDetailActivity.class).putExtra("teamId",groupModels.get(position).getTeamId()));
			}
		});
		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled and consumed; any other editor action returns
				// false and keeps its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
					showProgressDialog("搜索中...", SearchActivity.this.mContext, null, true);
					new searchGroupTask().execute();
					return true;
				}
				return false;
			}
		});
	}

	private void setAdapter() {
		groupAdapter = new CommonAdapter<GroupModel>(mContext,groupModels,R.layout.item_group) {
			@Override
			public void convert(ViewHolder holder, GroupModel t) {
				holder.setText(R.id.groupName,t.getTeamName());
				// Each row shows the team name and, after the "团队ID：" label, the team ID.
				holder.setText(R.id.groupId,"团队ID："+t.getTeamId());
			}
		};
	}
	/**
	 * 搜索团队接口调用
	 *
	 */
	class searchGroupTask extends AsyncTask<Void, Void, NetListResponse<GroupModel>> {
		@Override
		protected NetListResponse<GroupModel> doInBackground(Void... params) {

			NetListResponse<GroupModel> response = null;
			try {
				// The search text is read when the background task runs, and any exception from
				// the request is caught and yields a null response.
				response = new GroupManager().searchGroup(searchContent.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<GroupModel> result) {
			// The dialog is closed first in every case. A null response then changes nothing else,
			// leaving the previous list or prompt on screen.
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					List<GroupModel> list = result.getList();
					groupModels.clear();
					groupModels.addAll(list);
					groupAdapter.notifyDataSetChanged();
					// An empty successful result hides the list and shows the prompt with the
					// searched text; any non-empty result shows the list and hides the prompt.
					if (groupModels.size() == 0){
						promptLayout.setVisibility(View.VISIBLE);
						SearchActivity.this.list.setVisibility(View.GONE);
						prompt.setText("未找到团队："+searchContent.getText().toString());
					}else {
						SearchActivity.this.list.setVisibility(View.VISIBLE);
						promptLayout.setVisibility(View.GONE);
					}
				} else {
					// A failed response is shown the same way as an empty result, with the rows
					// from any earlier search still in groupModels but hidden.
					promptLayout.setVisibility(View.VISIBLE);
					SearchActivity.this.list.setVisibility(View.GONE);
					prompt.setText("未找到团队："+searchContent.getText().toString());
				}
			}
			super.onPostExecute(result);
		}
	}
}
