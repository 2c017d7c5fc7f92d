/*
 * Shows a paged task list with pull-to-refresh. Pulling from the top reloads page 1, pulling from
 * the bottom asks for the next page of 10, and each request runs in an AsyncTask through
 * TaskManager. The activity's models list is given to the adapter and is cleared or extended in
 * place by the results. requestSeq numbers each task so only the newest one's result is applied,
 * and a failed next-page load rolls pageNum back.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.TaskMianBaseadapter;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.manager.TaskManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务首页
 */
public class TaskListActivity extends BaseActivity {	
	private Context context;
	private TaskMianBaseadapter taskMianBaseadapter;
	private ImageView back;
	private RelativeLayout task_add;
	private PullToRefreshListView task_list;
	private PullToRefreshBase.Mode CurrentMode;
	private int pageNum = 1;//下拉刷新页码
	private boolean isDown = true;//上拉下拉
	private List<TaskModel> models = new ArrayList<TaskModel>();
	/**
	 * Raised by each new activismListTask; a task whose number no longer matches is stale and its
	 * result is dropped.
	 */
	private int requestSeq = 0;
	private TextView noThing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskfragment);
		initView();	
		taskMianBaseadapter = new TaskMianBaseadapter(mContext);		
		task_list.setAdapter(taskMianBaseadapter);
		// On a fresh start this task is numbered 1 and the one from the following onResume 2, so
		// when the first returns requestSeq is already 2 and its result is dropped.
		new activismListTask().execute();//获取任务列表异步请求
		if(taskMianBaseadapter.getCount() <= 0) {
			// Hands the adapter the shared models list, so rows the task adds later appear on
			// notifyDataSetChanged.
			taskMianBaseadapter.setData(models);
			taskMianBaseadapter.notifyDataSetChanged();
		}
	}
	private void initView() {
		back = (ImageView)findViewById(R.id.back_img);
		task_add = (RelativeLayout) findViewById(R.id.task_add);
		task_list = (PullToRefreshListView) findViewById(R.id.task_list);
		noThing = (TextView) findViewById(R.id.noThing);
		task_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top restarts at page 1 and replaces the rows; any other mode is
				// a pull from the bottom, which moves to the next page and appends.
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					pageNum = 1;
					isDown = true;
				} else {
					pageNum++;
					isDown = false;
				}
				new activismListTask().execute();//获取任务列表异步请求
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		task_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TaskNewAdd.class);
				Bundle bd = new Bundle();
				bd.putString("isFather", "0");
				bd.putString("parentTaskId", "0");
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			}
		});
		task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, TaskContent.class);
				Bundle bd = new Bundle();
				// Rows are offset by one against models: row position 1 reads models index 0.
				bd.putString("task_id", models.get(position-1).getTaskId().toString());
				bd.putString("task_title", models.get(position-1).getTaskTitle().toString());
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			}
		});
	}
	@Override
	protected void onResume() {
		// Clears and refetches on every resume, from page 1.
		models.clear();		
		taskMianBaseadapter.notifyDataSetChanged();
		pageNum = 1;
		isDown = true;
		new activismListTask().execute();//获取任务列表异步请求
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TaskContent sets result 1 on leaving, so returning from it reloads from page 1.
		if(requestCode == 1 && resultCode ==1) {
			models.clear();		
			pageNum = 1;
			isDown = true;
			new activismListTask().execute();//获取任务列表异步请求
		}
	}
	/**
	 * 任务列表异步请求
	 * 
	 */
	class activismListTask extends AsyncTask<Void, Void, NetListResponse<TaskModel>> {
		/**
		 * The field initializer runs when the task is constructed on the main thread, so numbers
		 * rise in creation order, not completion order.
		 */
		private final int seq = ++requestSeq;

		@Override
		protected NetListResponse<TaskModel> doInBackground(Void... params) {
			NetListResponse<TaskModel> response = null;
			try {
				// Page size is fixed at 10, and pageNum is read when the background work runs.
				response = new TaskManager().activismList("10", (pageNum+""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<TaskModel> result) {
			if (seq != requestSeq) {
				return;
			}
			if (result != null) {
				if (result.isSuccess()) {
					List<TaskModel> list1 = result.getList();
					// A top pull replaces the list with this page; a bottom pull appends the page.
					if(isDown) {
						models.clear();
					}
					models.addAll(list1);	
					taskMianBaseadapter.notifyDataSetChanged();
					task_list.onRefreshComplete();
					// With fewer than 10 rows in total, or a page shorter than 10 rows, pull-up is
					// turned off. Otherwise both directions are allowed.
					if(models.size()<10 || list1.size()<10) {
						// For example, 25 rows with a last page of 5 allows only the top pull,
						// while 20 rows with a page of 10 keeps both.
						task_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						task_list.setMode(PullToRefreshBase.Mode.BOTH);
					}
					if (taskMianBaseadapter != null) {
						if(taskMianBaseadapter != null) {
							taskMianBaseadapter.setData(models);
						}						
						taskMianBaseadapter.notifyDataSetChanged();
					}		
					// The empty label shows only after a successful load that leaves no rows.
					if(models.size() == 0) {
						noThing. setVisibility(View.VISIBLE);
					} else {
						noThing.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			// On failure a bottom pull's page increment is undone, so the next bottom pull asks
			// for the same page again; a failed page 3 request returns pageNum to 2.
			if (result == null || !result.isSuccess()) {
				task_list.onRefreshComplete();
				if (!isDown) {
					pageNum--;
				}
			}
			super.onPostExecute(result);
		}
	}
}
