/*
 * Shows the progress feedback entries recorded for one task, identified by the "task_id" extra
 * read in onCreate. Each onResume starts activismListTask, which calls TrackManager off the main
 * thread. On success it refills the activity's models list and hands it to
 * FeedbackOthersBaseAdapter, which binds one row per TrackModel. Until the first successful load
 * the adapter holds no list and reports zero rows. Failures are shown as toasts and leave the
 * earlier rows in place.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.TrackModel;
import com.zalmedor.XINSHOW.net.manager.TrackManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看进展反馈-其他人
 *
 *
 */
public class ProgressFeedbackOthers extends Activity {
    private Context context;
    private LinearLayout task_back;
    private ListView feedback_list;
    private Intent intent;
    private FeedbackOthersBaseAdapter feedbackOthersBaseAdapter;
    /**
     * Backing list for the rows. It is cleared and refilled in place on each successful load, and
     * the adapter receives this same object through setDate.
     */
    private List<TrackModel> models = new ArrayList<>();
    private  String task_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progressfeedbackothers);
        context=this;
        // initView runs before the extras are read, which is fine because only the fetch started
        // later in onResume uses task_id.
        initView();
        intent = getIntent();
        Bundle bd = intent.getExtras();
        // Without extras, task_id stays null and that null is what the fetch sends.
        if(null != bd)
        {
            task_id = bd.getString("task_id");
            Log.e("tttt","~~~~~~~~~~~~~~task_id=" + task_id);
        }
    }

    private void initView() {
        task_back = (LinearLayout) findViewById(R.id.task_back);
        feedback_list = (ListView) findViewById(R.id.feedback_list);
        feedbackOthersBaseAdapter = new FeedbackOthersBaseAdapter(context);
        feedback_list.setAdapter(feedbackOthersBaseAdapter);
        task_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 适配器
     */
    class FeedbackOthersBaseAdapter extends BaseAdapter {
        private Context context;
        private List<TrackModel> models;
        /**
         * The constructor sets no list, so models is null and getCount returns 0 until setDate is
         * called.
         */
        public FeedbackOthersBaseAdapter(Context context){
            this.context = context;
        }
        public void setDate(List<TrackModel> mo){//定义方法
            this.models = mo;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView can be attached before any data
            // arrives.
            return models!=null?models.size():0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new view is inflated and its four TextViews cached in a
            // ViewHolder tag only when convertView is null; a recycled view reuses the cached
            // holder.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, null);
                viewHolder.progress_number = (TextView) convertView.findViewById(R.id.progress_number);
                viewHolder.progress_content = (TextView) convertView.findViewById(R.id.progress_content);
                viewHolder.feedback_name = (TextView) convertView.findViewById(R.id.feedback_name);
                viewHolder.feedback_time = (TextView) convertView.findViewById(R.id.feedback_time);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(null != models && models.size()>0) {
                // The completion degree gets a percent sign appended, so a value of 40 shows as
                // "40%".
                viewHolder.progress_number.setText(models.get(position).getCompleteDegree()+"%");
                viewHolder.progress_content.setText(models.get(position).getDescription());
                viewHolder.feedback_name.setText(models.get(position).getUserName());
                viewHolder.feedback_time.setText(models.get(position).getCreateDate());
                Log.e("tttt","~~~~~~~~~~~progress_number=" + models.get(position).getCompleteDegree());
                Log.e("tttt","~~~~~~~~~~~progress_content=" + models.get(position).getDescription());
                Log.e("tttt","~~~~~~~~~~~feedback_name=" + models.get(position).getUserName());
                Log.e("tttt","~~~~~~~~~~~feedback_time=" + models.get(position).getCreateDate());
            }
            return convertView;
        }
        class ViewHolder {
            private TextView progress_number;//进展
            private TextView progress_content;//进展内容
            private TextView feedback_name;//反馈人姓名
            private TextView feedback_time;//反馈时间
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by finishing and returning true; every other key goes to the
        // default handling and its result is returned.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    @Override
    protected void onResume() {
        // The list is fetched again every time the activity resumes, including the first start
        // after onCreate, so returning from another screen reloads it.
        new activismListTask().execute();
        super.onResume();
    }
    /**
     * 进展信息列表获取
     *
     */
    class activismListTask extends AsyncTask<Void, Void, NetListResponse<TrackModel>> {
        @Override
        protected NetListResponse<TrackModel> doInBackground(Void... params) {

            NetListResponse<TrackModel> response = null;
            try {
                Log.e("tttt","~~~~~~~~~~~TrackManager().activismList");
                // Any exception from the request is caught and becomes a null response, which
                // onPostExecute reports as a load failure.
                response = new TrackManager().activismList(task_id,"","0","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<TrackModel> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    List<TrackModel> list = result.getList();
                    // The shared list is emptied and refilled rather than replaced, then passed to
                    // the adapter, and notifyDataSetChanged redraws the rows from it.
                    models.clear();
                    models.addAll(list);

                    if (feedbackOthersBaseAdapter != null) {
                        if(null != feedbackOthersBaseAdapter) {
                            feedbackOthersBaseAdapter.setDate(models);
                        }
                    }
                    feedbackOthersBaseAdapter.notifyDataSetChanged();

                } else {
                    // A server-side failure shows the response's cause text, and the rows from an
                    // earlier load stay on screen.
                    ToastUtils.show(context, result.getCause());
                }
            } else {
                ToastUtils.show(context, "获取进展反馈失败");
            }
            super.onPostExecute(result);
        }
    }
}
