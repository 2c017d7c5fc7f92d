/*
 * Lists tasks in pages of ten in a pull-to-refresh list. Pulling from the top reloads page 1 and
 * replaces models; pulling from the bottom asks for the next page and appends it. activismListTask
 * fetches the page named by pageNum and, on success, updates models, then chooses which pull
 * directions stay enabled. Adding a task and opening one both use request code 1, and a result
 * code of 1 reloads from page 1.
 */
package com.zalmedor.XINSHOW.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.TaskContent;
import com.zalmedor.XINSHOW.activity.TaskNewAdd;
import com.zalmedor.XINSHOW.adatper.TaskMianBaseadapter;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.manager.TaskManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends Fragment {
	private View view;
	private Context context;
	private Intent intent;
	private TextView noThing;
	private PullToRefreshListView task_list;
	private TaskMianBaseadapter taskMianBaseadapter;
	private RelativeLayout task_add;
	private PullToRefreshBase.Mode CurrentMode;
	/**
	 * 1-based page number sent to the server. It is reset to 1 on a top pull or a result code of
	 * 1, and increased by one on each bottom pull.
	 */
	private int pageNum = 1;
	/**
	 * True means the next response replaces models instead of being appended.
	 */
	private boolean isDown = true;
	private List<TaskModel> models = new ArrayList<TaskModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.taskfragment, container, false);
		context = getActivity();
		initView();
		taskMianBaseadapter = new TaskMianBaseadapter(context);
		task_list.setAdapter(taskMianBaseadapter);
		new activismListTask().execute();
		// The adapter is still empty here because the task's onPostExecute cannot run until this
		// main-thread method returns; it is given the models list that onPostExecute later fills.
		if (taskMianBaseadapter.getCount() <= 0) {
			taskMianBaseadapter.setData(models);
			taskMianBaseadapter.notifyDataSetChanged();
		}
		return view;
	}

	private void initView() {
		task_add = (RelativeLayout) view.findViewById(R.id.task_add);
		task_list = (PullToRefreshListView) view.findViewById(R.id.task_list);
		noThing = (TextView) view.findViewById(R.id.noThing);
		task_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int flags = DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL;
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						flags);
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// compareTo returning 0 means the user pulled from the top.
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					pageNum = 1;
					isDown = true;
				} else {
					pageNum++;
					isDown = false;
				}
				new activismListTask().execute();
			}
		});
		task_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, TaskNewAdd.class);
				Bundle bd = new Bundle();
				// Both extras are sent as the string "0".
				bd.putString("isFather", "0");
				bd.putString("parentTaskId", "0");
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			}
		});
		task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), TaskContent.class);
				Bundle bd = new Bundle();
				// position counts one header row ahead of models, so a tap at position 1 reads
				// models[0].
				bd.putString("task_id", models.get(position - 1).getTaskId()
						.toString());
				bd.putString("task_title", models.get(position - 1)
						.getTaskTitle().toString());
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the add screen and the detail screen, so a result code of 1
		// from either reloads page 1.
		if (requestCode == 1) {
			if (resultCode == 1) {
				pageNum = 1;
				isDown = true;
				new activismListTask().execute();
			}
		}
	}

	class activismListTask extends
			AsyncTask<Void, Void, NetListResponse<TaskModel>> {

		@Override
		protected NetListResponse<TaskModel> doInBackground(Void... params) {
			NetListResponse<TaskModel> response = null;
			try {
				TaskManager manager = new TaskManager();
				// The page size "10" matches the threshold of 10 in onPostExecute that decides
				// whether a bottom pull is offered.
				response = manager.activismList("10", pageNum + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<TaskModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					List<TaskModel> list = result.getList();

					if (isDown) {
						models.clear();
					}
					models.addAll(list);
					taskMianBaseadapter.notifyDataSetChanged();
					task_list.onRefreshComplete();
					// Uses the total number of loaded items, not the size of this page: 10 items
					// after page 1 keep both directions, while 7 limit the list to top pulls.
					if (models.size() < 10) {
						task_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						task_list.setMode(PullToRefreshBase.Mode.BOTH);
					}
					if (taskMianBaseadapter != null
							&& taskMianBaseadapter != null) {
						taskMianBaseadapter.setData(models);
						taskMianBaseadapter.notifyDataSetChanged();
					}
					// noThing shows only when the loaded list is empty.
					if (models.size() == 0) {
						noThing.setVisibility(View.VISIBLE);
					} else {
						noThing.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.show(context, result.getCause());
				}
			}
			// Also reached after a failed or null response, so the refresh indicator stops either
			// way.
			task_list.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
