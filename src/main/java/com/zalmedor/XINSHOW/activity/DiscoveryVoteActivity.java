/*
 * Shows the user's votes in two tabs, not-yet-voted and voted, each with its own ListView and
 * adapter, and opens a tapped vote in DiscoveryVoteAlready with a URL picked from the item's flag
 * and the current tab. The static CURR_PAGE holds the tab: the tab buttons change it and start a
 * reload, onResume reloads it, and each activismListTask captures it when created. Both tabs share
 * one models list, which a successful load replaces and hands to the visible tab's adapter, and
 * the click handlers index into it by row position.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.VoteMianBaseadapterNot;
import com.zalmedor.XINSHOW.adatper.VoteMianBaseadapterYes;
import com.zalmedor.XINSHOW.model.VoteModel;
import com.zalmedor.XINSHOW.net.manager.VoteManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryVoteActivity extends Activity implements View.OnClickListener{
	
	
	//主界面控件
	private Context context;
	private LinearLayout vote_back;
	private Button vote_no,vote_yes;
	
	//两个列表
	private ListView vote_list_no;
	private ListView vote_list_yes;
	
	/**
	 * Static, so it is shared by every instance of this activity and reset to "2" in each
	 * onCreate.
	 */
	private static String CURR_PAGE;// 当前列表 未投票2 已投票1
	private VoteMianBaseadapterNot voBaseadapterNot =  null;
	private VoteMianBaseadapterYes  voBaseadapterYes =  null; 
	
	//intent
	private Intent intent;
	
	/**
	 * Backs both tabs: each successful load replaces its contents, and both click handlers read it
	 * by row position.
	 */
	private List<VoteModel> models = new ArrayList<VoteModel>();
	
	//投票类别 falg  投票结束2 投票开始1 
	private String flagVoteEnded = "2"; 
	/**
	 * Items whose flag is neither value do nothing when tapped.
	 */
	private String flagVoteOngoing = "1"; 
	
	//访问地址 根据用户状态，判断用户走的投票地址url
	private String joinvote = Constants.domain + "/vote/tojoinvote.do";
	/**
	 * An ended vote opens tojoinvoted from either tab; an ongoing vote opens joinvote from the
	 * not-voted tab and tojoinvoting from the voted tab.
	 */
	private String tojoinvoting = Constants.domain + "/vote/tojoinvoting.do";
	private String tojoinvoted = Constants.domain + "/vote/tojoinvoted.do";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoveryvote_main);
		context = this;
		//初始化，当前页设置为第二页
		CURR_PAGE = "2";
		Log.e("tttt", "走进  oncreate()~~~~~~~~~~~~~~");
		init();
		//初始化ListView
		voBaseadapterNot = new VoteMianBaseadapterNot(context);
		voBaseadapterYes = new VoteMianBaseadapterYes(context);
		vote_list_no.setAdapter(voBaseadapterNot);
		vote_list_yes.setAdapter(voBaseadapterYes);
		// listview 监听方法
			vote_list_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position is used directly as an index into models, which relies on
					// the adapter showing models in the same order. Example: flag "1" in this list
					// opens joinvote, flag "2" opens tojoinvoted.
					String flag = models.get(position).getFlag();
					if(flag.equals(flagVoteEnded)){
						//已经投完票了
						openVotePage(position, tojoinvoted);
						
					}else if(flag.equals(flagVoteOngoing)){
						//还没有投票
						openVotePage(position, joinvote);
					}
				}
			});
		
			vote_list_yes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String flag = models.get(position).getFlag();
					if(flag.equals(flagVoteEnded)){
						//已经投完票了
						openVotePage(position, tojoinvoted);
					}else if(flag.equals(flagVoteOngoing)){
						//还在投票中
						openVotePage(position, tojoinvoting);
					}
				}
			});
		
			
	}
	
	/**
	 * Passes the chosen URL and the item's user and vote ids as extras; DiscoveryVoteAlready loads
	 * its page only when all three are non-empty.
	 */
	private void openVotePage(int position,String vote_url){
		String user_id = models.get(position).getUserId();
		String vote_id = models.get(position).getVoteId();
		intent = new Intent();
		intent.setClass(this, DiscoveryVoteAlready.class);
		Bundle bd = new Bundle();
		bd.putString("vote_url", vote_url);
		bd.putString("user_id", user_id);
		bd.putString("vote_id", vote_id);
		intent.putExtras(bd);
		startActivity(intent);
	}

	private void init(){
		vote_back = (LinearLayout) findViewById(R.id.vote_back);
		vote_no = (Button) findViewById(R.id.vote_no);
		vote_yes = (Button) findViewById(R.id.vote_yes);
		
		vote_list_no = (ListView) findViewById(R.id.vote_list_no);
		vote_list_yes = (ListView) findViewById(R.id.vote_list_yes);
		
		vote_back.setOnClickListener(this);
		vote_no.setOnClickListener(this);
		vote_yes.setOnClickListener(this);
		
		// The not-voted list starts visible to match the "2" set in onCreate.
		vote_list_no.setVisibility(View.VISIBLE);
		vote_list_yes.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.vote_back:  //返回键
			finish();
			break;
		case R.id.vote_no:  //未投票按钮
			
			// Tapping the tab already shown does nothing; otherwise CURR_PAGE is set before the
			// task is created, because the task reads it to pick which list to fetch.
			if(!CURR_PAGE.equals("2")){
				Log.e("tttt", "~~~~~~~~~~~~~~~~~~~点击vote_no");
				CURR_PAGE = "2";
				vote_yes.setBackground(getResources().getDrawable(R.drawable.yitoupiao2));
				vote_no.setBackground(getResources().getDrawable(R.drawable.weitoupiao1));
				vote_list_no.setVisibility(View.VISIBLE);
				vote_list_yes.setVisibility(View.GONE);
				new activismListTask().execute();
			}
			break;
			
		case R.id.vote_yes:  // 已投票按钮
			if(!CURR_PAGE.equals("1")){
				Log.e("tttt", "~~~~~~~~~~~~~~~~~~~点击vote_yes");
				CURR_PAGE = "1";
				vote_yes.setBackground(getResources().getDrawable(R.drawable.yitoupiao1));
				vote_no.setBackground(getResources().getDrawable(R.drawable.weitoupiao2));
				vote_list_no.setVisibility(View.GONE);
				vote_list_yes.setVisibility(View.VISIBLE);
				new activismListTask().execute();
			}
			break;
			
			
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	    // Back finishes the activity directly and consumes the key.
	    if((keyCode == KeyEvent.KEYCODE_BACK)) {
	       finish();
	       return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including right after onCreate and on return from the vote page,
		// so the current tab is fetched again each time.
		new activismListTask().execute();
		super.onResume();
	}
	
	class activismListTask extends AsyncTask<Void, Void, NetListResponse<VoteModel>> {
		private final String page = CURR_PAGE;
		
		@Override
		protected NetListResponse<VoteModel> doInBackground(Void... params) {
			NetListResponse<VoteModel> response = null;
			try {
				// CURR_PAGE is read when the task is created; the two "0" arguments are fixed.
				response = new VoteManager().activismList(page,"0","0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<VoteModel> result) {
			// A null result, from a request that threw, is dropped without a message, as is a
			// result for a tab the user has since left.
			if(result != null && page.equals(CURR_PAGE)){
				if(result.isSuccess()){
					List<VoteModel> list = result.getList();
					// The list is replaced, not appended. It is applied only if the tab is still
					// the one the task was started for.
					models.clear();
					models.addAll(list);
					
					// Only the adapter of the visible tab gets the new list.
					if(voBaseadapterNot != null && voBaseadapterYes != null){
						
						if(CURR_PAGE.equals("2")){
							Log.e("tttt", "~~~~~~~~~~~~~~~~~~~CURR_PAGE2="+CURR_PAGE);
							voBaseadapterNot.setData(models);
							voBaseadapterNot.notifyDataSetChanged();
							
						}else if(CURR_PAGE.equals("1")){
							Log.e("tttt", "~~~~~~~~~~~~~~~~~~~CURR_PAGE1="+CURR_PAGE);
							voBaseadapterYes.setData(models);
							voBaseadapterYes.notifyDataSetChanged();
						}
					}
				}else {
					ToastUtils.show(context, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
		
	}

	
}
