/*
 * Shows the user's tasks in a pull-to-refresh list that loads ten per page. onRefresh sets pageNum
 * and isDown from the pull direction and starts activismListTask. That task's onPostExecute
 * replaces or appends to models and hands them to TaskMianBaseadapter. A tap opens TaskContent for
 * a result. A matching result, or a successful delTaskListTask, resets to page 1 and reloads.
 * pageNum and isDown are shared by the listener, onActivityResult and both tasks.
 */
package com.zalmedor.XINSHOW.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.TaskContent;
import com.zalmedor.XINSHOW.adatper.TaskMianBaseadapter;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.manager.TaskManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTaskFragment extends Fragment {
    private View view;
    private Intent intent;
    /**
     * Activity captured in onCreateView and passed to the adapter.
     */
    private Context context;

    private PullToRefreshBase.Mode CurrentMode;
    private PullToRefreshListView task_list;
    private TaskMianBaseadapter taskMianBaseadapter;
    private List<TaskModel> models = new ArrayList<>();
    private int pageNum = 1;
    private boolean isDown = true;
    private TextView nothing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment, container, false);
        context = getActivity();
        initView();
        // Created after initView has found task_list, which receives it next.
        taskMianBaseadapter = new TaskMianBaseadapter(context);
        task_list.setAdapter(taskMianBaseadapter);

        new activismListTask().execute();
        // This check runs before the task's result arrives, so models is still empty on first
        // creation. setData hands the adapter the models list that later loads fill.
        if (taskMianBaseadapter.getCount() <= 0) {
            taskMianBaseadapter.setData(models);
            taskMianBaseadapter.notifyDataSetChanged();
        }
        return view;
    }
    private void initView() {
        nothing= (TextView) view.findViewById(R.id.nothing);
        nothing.setText("暂无任务");
        task_list = (PullToRefreshListView) view.findViewById(R.id.listView);
        task_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                int mFlags = DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL;
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), mFlags);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top restarts at page 1 and replaces rows. Any other mode appends
                // the next page.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }
                // A fresh task each time, since an AsyncTask instance runs only once.
                new activismListTask().execute();
            }
        });
        task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TaskContent.class);
                Bundle bd = new Bundle();
                // position - 1 maps the click onto models, as in the long-press handler. The
                // toString calls need both the id and the title to be non-null.
                bd.putString("task_id", models.get(position - 1).getTaskId().toString());
                bd.putString("task_title", models.get(position - 1).getTaskTitle().toString());
                intent.putExtras(bd);
                // onActivityResult checks request code 1 to decide whether to reload.
                startActivityForResult(intent, 1);
            }
        });
        task_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("提示").setMessage("是否删除该条列表")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The task id is read when the user confirms, not when the dialog
                                // opens.
                                new delTaskListTask(models.get(position-1).getTaskId()).execute();
                            }
                        }).setNegativeButton("取消", null).create().show();
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1 reloads the list from page 1.
        if (requestCode == 1 && resultCode == 1) {
            pageNum = 1;
            isDown = true;
            new activismListTask().execute();
        }
    }
    //删除任务列表
    class delTaskListTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String taskId;

        public delTaskListTask(String taskId){
            this.taskId=taskId;
        }
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            // Null when the request throws, and onPostExecute then shows nothing.
            BaseNetResponse netResponse = null;
            try {
                netResponse = new TaskManager().delTaskList(taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse netResponse) {
            if (netResponse != null) {
                if (netResponse.isSuccess()) {
                    // Rows are not cleared here. The reload starts again from page 1 and replaces them.
                    pageNum = 1;
                    isDown = true;
                    new activismListTask().execute();
                    ToastUtils.show(getActivity(),"删除成功");
                } else {
                    // A refused delete shows the server's cause and leaves the list unchanged.
                    ToastUtils.show(getActivity(), netResponse.getCause());
                }
            }
            super.onPostExecute(netResponse);
        }
    }
    /**
     * Fetches page pageNum with page size 10. pageNum is read when doInBackground runs.
     */
    class activismListTask extends AsyncTask<Void, Void, NetListResponse<TaskModel>> {
        @Override
        protected NetListResponse<TaskModel> doInBackground(Void... params) {
            NetListResponse<TaskModel> listResponse = null;
            try {
                listResponse = new TaskManager().MyTaskList("10", "" + pageNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listResponse;
        }

        @Override
        protected void onPostExecute(NetListResponse<TaskModel> listResponse) {
            task_list.onRefreshComplete();
            if (listResponse != null) {
                if (listResponse.isSuccess()) {
                    List<TaskModel> items = listResponse.getList();
                    // A first-page result replaces the rows, and a load-more appends to them.
                    if (isDown) {
                        models.clear();
                    }
                    models.addAll(items);
                    taskMianBaseadapter.notifyDataSetChanged();
                    task_list.onRefreshComplete();
                    // The empty label follows the total row count, so an empty load-more page
                    // keeps it hidden while earlier rows remain.
                    if (models.size()>0){
                        nothing.setVisibility(View.GONE);
                    }else {
                        nothing.setVisibility(View.VISIBLE);
                    }
                    // Load-more is enabled only once at least 10 rows are held: 9 allows only the
                    // top pull, 10 or more allows both ends.
                    if (models.size() < 10) {
                        task_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        task_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (taskMianBaseadapter != null && taskMianBaseadapter != null) {
                        // Hands models to the adapter again after each successful load.
                        taskMianBaseadapter.setData(models);
                        taskMianBaseadapter.notifyDataSetChanged();
                    }
                    if (models.size() == 0) {
                    }
                } else {
                    // A non-successful response clears every row and shows the empty label
                    // whichever way the list was pulled. pageNum is left as it was.
                    models.clear();
                    taskMianBaseadapter.notifyDataSetChanged();
                    task_list.onRefreshComplete();
                    nothing.setVisibility(View.VISIBLE);
                }
            } else if (!isDown) {
                // No response, because the request threw. A load-more steps pageNum back so the
                // page is retried next time.
                pageNum--;
            }
            super.onPostExecute(listResponse);
        }
    }

}
