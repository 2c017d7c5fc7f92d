/*
 * Shows the user's party branches in a pull-to-refresh list, loads them from PartyManager ten at a
 * time, and filters the loaded rows as the user types. cosPartyModels keeps every row fetched so
 * far, while partyModels holds what the adapter shows, so the search can narrow and restore the
 * view without a network call. Each fetch runs in partyListTask. How it handles the result depends
 * on pageNum and isDown, which onResume or the refresh listener set first. Tapping a row opens
 * PartyBranchDetailActivity with that row's partyMassesId.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.PartyModel;
import com.zalmedor.XINSHOW.net.manager.PartyManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PartyBranchActivity extends BaseActivity implements OnClickListener{
	/**
	 * Rows the adapter displays; search results replace them, so this may be a subset of
	 * cosPartyModels.
	 */
	private List<PartyModel> partyModels=new ArrayList<PartyModel>();
	/**
	 * Every row loaded across pages; the search filters from this list and restores from it.
	 */
	private List<PartyModel> cosPartyModels=new ArrayList<PartyModel>();
	private ImageView back;
	private TextView title;
	private PullToRefreshListView partyList;
	private EditText putSearch;
	private TextView mSearchResult;
	private CommonAdapter<PartyModel> partyAdapter;
	/**
	 * Page to request next: 1 after a reload, raised by one for each pull-up, and lowered again if
	 * that fetch fails.
	 */
	private int pageNum=1;
	private Mode CurrentMode;
	/**
	 * True when the running fetch replaces the lists with the first page, false when it appends a
	 * further page.
	 */
	private boolean isDown=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partybranchactivity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The dialog stays up until the first partyListTask finishes, and that task is started
		// from onResume, which runs after onCreate.
		showProgressDialog("加载中...", mContext, null,true);
		initView();
		initData();
	}
	private void initView() {
		back=(ImageView) findViewById(R.id.back_img);
		title=(TextView) findViewById(R.id.title);
		partyList=(PullToRefreshListView) findViewById(R.id.list);
		putSearch=(EditText) findViewById(R.id.putSearch);
		mSearchResult=(TextView) findViewById(R.id.search_result);
	}
	private void initData() {
		setAdapter();
		title.setText("党支部");
		back.setOnClickListener(this);
		partyList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String release_label = DateUtils.formatDateTime(
						PartyBranchActivity.this.mContext.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				CurrentMode = refreshView.getCurrentMode(); 
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						release_label);
				// Pulling from the top reloads page 1 and replaces the rows, while pulling from
				// the bottom asks for the next page and appends it; e.g. with pages 1 and 2
				// loaded, a pull-up requests page 3.
				if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
					pageNum=1;
					isDown=true;
				} else {
					pageNum++;
					isDown=false;
				}
				new partyListTask().execute();
			}
		});
		partyList.setAdapter(partyAdapter);
		partyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The refreshable list counts its header row in position, so position-1 indexes
				// partyModels, and while a search is active this picks from the filtered rows.
				startActivity(new Intent(mContext, PartyBranchDetailActivity.class).putExtra("partyMassesId", partyModels.get(position-1).getPartyMassesId()));
			}
		});
		putSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.isNotEmpty(s.toString())) {
					List<PartyModel> models=new ArrayList<PartyModel>();
					for(int i=0;i<cosPartyModels.size();i++){
						// Plain case-sensitive substring match over cosPartyModels, every
						// loaded row.
						if(cosPartyModels.get(i).getPartyName().indexOf(s.toString())!=-1){
							models.add(cosPartyModels.get(i));
						}
					}
					// With no match the list is emptied and the message shown; a match or an
					// emptied box hides it again.
					if(models.size()<=0){
						partyModels.clear();
						partyAdapter.notifyDataSetChanged();
						mSearchResult.setVisibility(View.VISIBLE);
						mSearchResult.setText("未找到党支部:"+s.toString());
					}else{
						partyModels.clear();
						partyModels.addAll(models);
						partyAdapter.notifyDataSetChanged();
						mSearchResult.setVisibility(View.GONE);
					}
				}else{
					partyModels.clear();
					partyModels.addAll(cosPartyModels);
					partyAdapter.notifyDataSetChanged();
					mSearchResult.setVisibility(View.GONE);
				}
			}
		});
	}
	private void setAdapter() {
		partyAdapter=new CommonAdapter<PartyModel>(mContext, partyModels, R.layout.item_partybranch){
			@Override
			public void convert(ViewHolder holder, PartyModel t) {
				holder.setText(R.id.title, t.getPartyName());
				holder.setText(R.id.partyMember, "成员："+t.getStudentCount());
				if(StringUtil.isEmpty(t.getPicurl())){
					holder.setImageResource(R.id.icon, R.drawable.logo);
				}else{
					holder.setImageResourceByUrlCircle(R.id.icon, t.getPicurl());
				}
				// Only an isIn value of "1" shows the membership marker on the row.
				if(t.getIsIn().equals("1")){
					holder.setVisible(R.id.isIn, true);
				}else{
					holder.setVisible(R.id.isIn, false);
				}
			}
		};
	}
	@Override
	protected void onResume() {
		// Reloading here covers both the first load and returning from the detail screen, so
		// joined or left branches show their new state.
		pageNum=1;
		isDown=true;
		new partyListTask().execute();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
	class partyListTask extends AsyncTask<Void, Void, NetListResponse<PartyModel>>{
		@Override
		protected NetListResponse<PartyModel> doInBackground(Void... params) {
			NetListResponse<PartyModel> response=null;
			try {
				// Requests page pageNum with a page size of "10"; any exception yields null, which
				// onPostExecute treats as a failed load.
				response=new PartyManager().partyList(Constants.userInfo.getUserId(), "10", pageNum+"", "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(NetListResponse<PartyModel> result) {
			closeProgressDialog();
			if(result!=null){
				if(result.isSuccess()){
					List<PartyModel> list=result.getList();
					// A first-page load drops the old rows from both lists before adding, so a
					// refresh never duplicates rows; a later page just appends.
					if(isDown){
						cosPartyModels.clear();
					}
					cosPartyModels.addAll(list);
					if(isDown){
						partyModels.clear();
					}
					partyModels.addAll(list);
					partyAdapter.notifyDataSetChanged();
					partyList.onRefreshComplete();
					// Fewer than 10 rows in this page means no further page is expected, so pull-up
					// is turned off; e.g. 7 rows gives PULL_FROM_START only, 10 gives BOTH.
					if(list.size()<10){
						partyList.setMode(Mode.PULL_FROM_START);
					}else{
						partyList.setMode(Mode.BOTH);
					}
					// Any earlier not-found message is hidden once fresh rows are shown.
					mSearchResult.setVisibility(View.GONE);
				}else{
					ToastUtils.show(mContext, result.getCause());
				}
			}else{
				ToastUtils.show(mContext, "加载失败");
			}
			// On a null or unsuccessful result, a failed pull-up gives back its page number so the
			// next pull-up asks for the same page. The refresh spinner is stopped here because the
			// onRefreshComplete call on the success path did not run.
			if(result==null||!result.isSuccess()){
				if(!isDown){
					pageNum--;
				}
				partyList.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
		
	}
	
}
