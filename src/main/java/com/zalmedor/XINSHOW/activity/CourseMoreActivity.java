/*
 * Shows a paged list of review entries for one course, taking courseId from the launching intent.
 * onCreate binds the views, adds a footer, sets up a CommonAdapter over courseModels and a
 * pull-to-refresh listener, and then loads page 1. The listener sets pageNum and isDown before
 * each CourseMoreListTask. The task's onPostExecute either replaces or appends to courseModels,
 * picks the allowed refresh directions from the page size, and rolls pageNum back when a load-more
 * fails.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.CourseModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程更多列表页面
 *
 */
public class CourseMoreActivity extends BaseActivity {

	private TextView title,mFinsh;
	private ImageView back;
	private PullToRefreshListView list;
	private CommonAdapter<CourseModel> adapter;
	/**
	 * Backing list shared with the adapter; changed only in onPostExecute on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<CourseModel> courseModels = new ArrayList<CourseModel>() ;
	private Mode CurrentMode;
	/**
	 * One-based page index sent to the server; advanced before a pull-up load and restored if that
	 * load fails.
	 */
	private int pageNum = 1 ; // 首次为一页
	/**
	 * true means the next result replaces the list (first load or pull-down); false means it is
	 * appended.
	 */
	private boolean isDown = true ; // 上拉还是下拉刷新
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursemoreactivity);
		
		title = (TextView)findViewById(R.id.title);
		back = (ImageView)findViewById(R.id.back_img);
		list = (PullToRefreshListView)findViewById(R.id.list);
		// Inflated without a parent and kept as a permanent footer below the list rows.
		View view = LayoutInflater.from(mContext).inflate(R.layout.finshed, null);
		mFinsh = (TextView)view.findViewById(R.id.finsh);
		list.getRefreshableView().addFooterView(view);
		
		title.setText("更多课堂心得");
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
			adapter = new CommonAdapter<CourseModel>(mContext, courseModels, R.layout.item_coursemore) {
			
			@Override
			public void convert(ViewHolder holder, CourseModel t) {
				holder.setText(R.id.name, t.getUserName() );
				holder.setText(R.id.time, t.getCreateDate());
				holder.setText(R.id.content, t.getReviewInfo());
				holder.setImageResourceByUrlCircle(R.id.headIcon, t.getUserPic());
			}
		};
		list.setAdapter(adapter);
		
		list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						mContext.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				CurrentMode = refreshView.getCurrentMode();
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling from the start resets to page 1 and replaces the list; any other mode
				// requests the next page to append. Example: with pages 1 and 2 shown, pulling up
				// sets pageNum to 3.
				if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0){// 下拉刷新
					pageNum = 1 ;
					isDown = true ;
				}else {
					pageNum ++ ; 
					isDown = false ;
				}
				new CourseMoreListTask().execute();
				
			}
		});
		
		new CourseMoreListTask().execute();
	}
	
	
	/**
	 * Fetches page pageNum with a page size of "10" for the intent's courseId.
	 */
	class CourseMoreListTask extends AsyncTask<Void, Void, NetListResponse<CourseModel>>{

		@Override
		protected NetListResponse<CourseModel> doInBackground(Void... params) {
			NetListResponse<CourseModel> response = null ;
			try {
				// pageNum is read on the background thread when the task runs, after the listener
				// has already updated it.
				response = new CourseManager().courseMoreList("10",""+pageNum,getIntent().getStringExtra("courseId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(NetListResponse<CourseModel> result) {
			if( result != null ){
				if( result.isSuccess() ){
					// The list is cleared only for a refresh, so pull-up results are added after
					// the existing items.
					if( isDown ){
						courseModels.clear();
					} 
					courseModels.addAll(result.getList());
					adapter.notifyDataSetChanged();
					list.onRefreshComplete();
					// This checks the last page returned. Under 10 items disables pull-from-end,
					// otherwise both directions stay enabled.
					if( result.getList().size()<10){
						list.setMode(Mode.PULL_FROM_START);
					}else{
						list.setMode(Mode.BOTH);
					}
				}else{
					ToastUtils.show(mContext, result.getCause());
				}
			}
			// Runs for both null and failed responses. It ends the refresh spinner and undoes the
			// increment of a failed pull-up, so the next pull-up asks for the same page again.
			// Example: a failed request for page 3 leaves pageNum at 2.
			if( result == null || !result.isSuccess() ){
				list.onRefreshComplete();
				if( !isDown ){
					pageNum -- ;
				}
			}
			super.onPostExecute(result);
		}
	}
}
