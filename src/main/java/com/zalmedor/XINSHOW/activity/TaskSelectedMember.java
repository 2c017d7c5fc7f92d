/*
 * Shows the people attached to one task as a list of names with avatars. onCreate inflates the
 * layout, wires the back button and attaches an empty adapter. Then, only if the launching intent
 * has extras, it reads "taskId" and starts activismListTask. That task fetches through
 * SelecteedMemberManager, refills the activity's models list in place and hands that same list to
 * the adapter, which draws one row per entry. Without extras no request is made and the list stays
 * empty.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.manager.SelecteedMemberManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe  ：任务选人列表
 */
public class TaskSelectedMember extends Activity{
    private Context context;
    private LinearLayout vote_back ;//返回
    private ListView executorw_list;//人员列表
    /**
     * Starts as "" but is overwritten by Bundle.getString, which yields null when the extras lack
     * a "taskId" key.
     */
    private String taskId ="";//任务id

    private TaskSelectedMemberBaseAdapter baseAdapter ;
    /**
     * After the first successful load the adapter holds this same list object, so it is cleared
     * and refilled rather than replaced.
     */
    private List<TaskModel> models = new ArrayList<TaskModel>();
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskselectedmember);
        context= this;
        initView();
        // Created before the load starts, so the baseAdapter null check in onPostExecute passes by
        // the time results arrive.
        baseAdapter = new TaskSelectedMemberBaseAdapter(context);
        executorw_list.setAdapter(baseAdapter);
        intent =getIntent();
        if(intent.getExtras()!=null) {
            taskId= intent.getExtras().getString("taskId");
            new activismListTask().execute();
        }
    }
    /**
     * 初始化视图
     */
    private void initView(){
        vote_back= (LinearLayout) findViewById(R.id.vote_back);
        executorw_list= (ListView) findViewById(R.id.executorw_list);
        vote_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskSelectedMember.this.finish();
            }
        });
    }

    /**
     * Loads the members for taskId off the main thread. Any exception becomes a null result, and
     * onPostExecute shows a toast for it, while the list keeps whatever it showed before.
     */
    class activismListTask extends AsyncTask<Void, Void, NetListResponse<TaskModel>> {
        protected NetListResponse<TaskModel> doInBackground(Void... voids) {
            NetListResponse<TaskModel> result = null;
            try {
                SelecteedMemberManager manager = new SelecteedMemberManager();
                result =  manager.activismList(taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(NetListResponse<TaskModel> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    List<TaskModel> list=result.getList();
                    // Clear then addAll replaces the whole contents, so a second load does not
                    // duplicate rows.
                    models.clear();
                    models.addAll(list);
                    if(baseAdapter!=null) {
                        baseAdapter.setData(models);
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(context, result.getCause());
                }
            } else {
                ToastUtils.show(context, "加载失败");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Draws rows from the list given to setData; until then models is null and getCount reports 0,
     * so the ListView shows nothing.
     */
    class  TaskSelectedMemberBaseAdapter extends BaseAdapter {
        private Context context;
        private List<TaskModel> models = null;
        public TaskSelectedMemberBaseAdapter(Context context) {
            this.context = context;
            // One BitmapUtils per adapter, with memory and disk caching on and headcircle shown
            // both while an avatar loads and when it fails.
            mBitmapUtils =  new BitmapUtils(context);
            mBitmapUtils.configMemoryCacheEnabled(true);
            mBitmapUtils.configDiskCacheEnabled(true);
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.headcircle);
            mBitmapUtils.configDefaultLoadingImage(R.drawable.headcircle);
        }

        public void setData(List<TaskModel> models) {
            this.models = models;
        }

        class ViewHolder{
            private TextView executor_name;
            private ImageView executor_img;

        }
        private BitmapUtils mBitmapUtils;

        public long getItemId(int position) {
            return position;
        }


        public Object getItem(int position) {
            // Returns the boxed row index, not the TaskModel at that row.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row inflates executor_item and caches its two views in a ViewHolder on the
            // tag; a recycled row reuses that holder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.executor_item,null);
                holder.executor_name = (TextView)convertView.findViewById(R.id.executor_name);
                holder.executor_img=(ImageView)convertView.findViewById(R.id.executor_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            if (models != null && models.size() > 0) {
                holder.executor_name.setText(models.get(position).getUserName());
                String img_url=models.get(position).getImages();
                // A non-empty image path is passed through StringUtil.getFullUrl and loaded
                // asynchronously. A null or empty path resets the default avatar, so a recycled
                // row never keeps the previous member's picture.
                if (img_url!=null&&!img_url.equals("")){
                    if (StringUtil.isNotEmpty(img_url)) {
                        String furi = StringUtil.getFullUrl(img_url);
                        mBitmapUtils.display(holder.executor_img, furi);
                    }
                }else{
                    holder.executor_img.setImageResource(R.drawable.headcircle);
                }
            }
            return convertView;
        }

        public int getCount() {
            return models != null ? models.size() : 0;
        }

    }


}
