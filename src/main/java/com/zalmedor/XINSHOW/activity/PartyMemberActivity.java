/*
 * Shows one of three member lists (party branch, group or activity members), chosen by the "title"
 * intent extra, which also becomes the screen title. Each list has its own AsyncTask that fetches
 * a NetListResponse off the main thread. In onPostExecute the task fills the shared
 * partyMemberModels list, which backs a single CommonAdapter. Only the party list is paged: the
 * pull-to-refresh listener sets pageNum and isDown before it starts a task, and the party task
 * reads them to pick the page and to decide whether to replace or append. Tapping a party member
 * opens FriendDetailActivity for that user.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.MemberModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.manager.GroupManager;
import com.zalmedor.XINSHOW.net.manager.PartyManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PartyMemberActivity extends BaseActivity {

	/**
	 * Backing list shared by the adapter and all three load tasks; the tasks change it on the main
	 * thread in onPostExecute and then notify the adapter.
	 */
	private List<MemberModel> partyMemberModels = new ArrayList<MemberModel>() ;
	private TextView title  ;
	private ImageView back  ;
	private PullToRefreshListView  list  ;
	private CommonAdapter<MemberModel>  partyMemberAdapter  ;
	private Mode CurrentMode;
	/**
	 * 1-based page number sent with the party member request; pull-down resets it to 1, pull-up
	 * adds one, and a failed pull-up takes it back.
	 */
	private int pageNum = 1 ;
	/**
	 * True when the last refresh was a pull-down, which tells the party task to clear the list
	 * before adding results instead of appending them.
	 */
	private boolean isDown = true  ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partymemberactivity);
		// Whichever task starts below closes this dialog in its onPostExecute.
		showProgressDialog("加载中...", mContext, null, true);
		title = (TextView) findViewById(R.id.title) ;
		back = (ImageView) findViewById(R.id.back_img) ;
		list = (PullToRefreshListView) findViewById(R.id.list) ;
		
		title.setText(getIntent().getStringExtra("title"));
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		partyMemberAdapter  = new CommonAdapter<MemberModel>(mContext, partyMemberModels, R.layout.item_memberdetail) {
			
			@Override
			public void convert(ViewHolder holder, MemberModel t) {
				holder.setText(R.id.name, t.getUserName());
				if (StringUtil.isNotEmpty(t.getCreateDate())) {
					// The join date prefers createDate and falls back to addDate, showing only the
					// first 11 characters; if both are empty the inTime view is not set here.
					holder.setText(R.id.inTime, "加入时间："+t.getCreateDate().substring(0, 11));
				}else if(StringUtil.isNotEmpty(t.getAddDate()))
				{
					holder.setText(R.id.inTime, "加入时间："+t.getAddDate().substring(0, 11));
				}
				// Members without a picture get the bundled round placeholder, so a recycled row
				// does not keep another member's image.
				if (StringUtil.isNotEmpty(t.getUserPic())) {
					holder.setImageResourceByUrlCircle(R.id.headIcon, t.getUserPic());
				}else {
					holder.setImageResource(R.id.headIcon, R.drawable.headcircle);
				}
			}
		};
		list.setAdapter(partyMemberAdapter);
		// The title extra also selects the list; only the party branch list loads paged data and
		// opens member details on tap.
		if (getIntent().getStringExtra("title").equals("党支部成员")) {		
			new partyMemberListTask().execute();			
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the pull-to-refresh header
					startActivity(new Intent(mContext, FriendDetailActivity.class).putExtra("saoma", "saoma").putExtra("userAccount", partyMemberModels.get(position-1).getUserId()));
				}
			});
			
		}else if (getIntent().getStringExtra("title").equals("小组成员")) {
			new groupMemberListTask().execute();
		}else if (getIntent().getStringExtra("title").equals("活动成员")) {
			new activismMemberListTask().execute();
		}
		
		 list.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(mContext.getApplicationContext(),
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					CurrentMode = refreshView.getCurrentMode();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					// Pulling from the top reloads page 1 and replaces the rows; pulling from the
					// bottom asks for the next page and appends, e.g. pageNum 1 becomes 2.
					if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
						pageNum = 1  ;
						isDown = true  ;
					}else {
						pageNum++;
						isDown = false  ;
					}
					// Any title other than the group or activity title refreshes through the party
					// task.
					String title = getIntent().getStringExtra("title");
					if (title.equals("小组成员")) {
						new groupMemberListTask().execute();
					} else if (title.equals("活动成员")) {
						new activismMemberListTask().execute();
					} else {
						new partyMemberListTask().execute();
					}
				}
			});
	}

	class partyMemberListTask extends AsyncTask<Void, Void, NetListResponse<MemberModel>>
	{

		@Override
		protected NetListResponse<MemberModel> doInBackground(Void... params) {
			NetListResponse<MemberModel> response= null ;
			try {
				// Requests 10 members per page; pageNum is read here, on the background thread, at
				// the moment the task runs.
				response = new PartyManager().partyMemberList("10", ""+pageNum , getIntent().getStringExtra("partyMassesId"));
			} catch (Exception e) {
				// Any failure leaves response null, which onPostExecute treats as a failed load.
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(NetListResponse<MemberModel> result) {
			closeProgressDialog();
			list.onRefreshComplete();
			// A failed pull-up takes back its increment so the same page is asked for next time,
			// e.g. pageNum 3 drops back to 2.
			if (!isDown && (result == null || !result.isSuccess())) {
				pageNum--;
			}
			if (result != null) {
				if (result.isSuccess()) {
					
					if (isDown) {
						partyMemberModels.clear();
					}
					partyMemberModels.addAll(result.getList());
					partyMemberAdapter.notifyDataSetChanged();
					list.onRefreshComplete();
					
					// This compares the total row count, not the page size: a first page of 7 rows
					// leaves only pull-down, while 10 or more rows enable pulling both ways.
					if (partyMemberModels.size()<10) {
						list.setMode(Mode.PULL_FROM_START);
					}else {
						list.setMode(Mode.BOTH);
					}
					
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
				super.onPostExecute(result);
			}
		}
	}	
	
	class groupMemberListTask extends AsyncTask<Void, Void, NetListResponse<MemberModel>>
	{

		@Override
		protected NetListResponse<MemberModel> doInBackground(Void... params) {
			NetListResponse<MemberModel> response= null ;
			try {
				// Group members come back in one request keyed by teamId, with no page number.
				response = new GroupManager().groupMemberList(getIntent().getStringExtra("teamId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(NetListResponse<MemberModel> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					
					// The group load is not paged, so it always replaces the whole list.
					partyMemberModels.clear();
					partyMemberModels.addAll(result.getList());
					partyMemberAdapter.notifyDataSetChanged();
					list.onRefreshComplete();
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
				super.onPostExecute(result);
			}
		}
	}	
	
	class activismMemberListTask extends AsyncTask<Void, Void, NetListResponse<MemberModel>>
	{
		@Override
		protected NetListResponse<MemberModel> doInBackground(Void... params) {
			NetListResponse<MemberModel> response= null ;
			try {
				// Activity members are looked up by the activityId extra, and the result always
				// replaces the list.
				response = new ActivitsmManager().activismMemberList(getIntent().getStringExtra("activityId"),"0" , "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(NetListResponse<MemberModel> result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					
					partyMemberModels.clear();
					partyMemberModels.addAll(result.getList());
					partyMemberAdapter.notifyDataSetChanged();
					list.onRefreshComplete();
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
				super.onPostExecute(result);
			}
		}
	}	
	
	
}
