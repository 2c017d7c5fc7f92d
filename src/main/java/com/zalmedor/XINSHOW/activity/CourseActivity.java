/*
 * Shows a paged course list with pull-to-refresh, and a tap opens CourseDetailActivity for that
 * course. The refresh listener and CourseListTask share pageNum and isDown. Pulling from the top
 * resets to page 1 and replaces the list, and pulling from the bottom moves to the next page and
 * appends to it. After each successful response the pull mode is set from that page's size, and a
 * failed next-page request rolls pageNum back.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.net.manager.CourseManager;
import com.zalmedor.XINSHOW.net.model.CourseModel;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.net.HTTPUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity{
    private TextView title;
    private TextView mFinsh;
    private ImageView back;
    private PullToRefreshListView reView;
    private CommonAdapter<CourseModel> adapter;
    private List<CourseModel> list = new ArrayList<>();
    /**
     * The mode of the pull in progress, used to tell a top pull from a bottom pull.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * 1-based page number, read by CourseListTask on its background thread.
     */
    private int pageNum =1;
    /**
     * true means the next response replaces the list, and false means it is appended.
     */
    private boolean isDown = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseactivity);
        // Started before the views are bound; this is safe because onPostExecute runs on the main
        // thread only after onCreate returns.
        new CourseListTask().execute();
        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back_img);
        reView = (PullToRefreshListView)findViewById(R.id.reView);
        View view = LayoutInflater.from(mContext).inflate(R.layout.finshed,null);
        mFinsh = (TextView)view.findViewById(R.id.finsh);
        // The inflated footer sits below the rows, and mFinsh keeps a reference to its text view.
        reView.getRefreshableView().addFooterView(view);
        title.setText("党组织生活");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CommonAdapter<CourseModel>(mContext,list,R.layout.item_courselist) {
            @Override
            public void convert(ViewHolder holder, CourseModel t) {
                holder.setImageResourceByUrl(R.id.contentImage,t.getCoursePic());
                // Each row's title is the teacher and the course title joined by a full-width
                // colon.
                holder.setText(R.id.title,t.getCourseTeacher()+"："+t.getCourseTitle());
                holder.setText(R.id.time,t.getStartDate());
            }
        };
        reView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer views shift positions; ignore clicks outside the data rows
                if (position - 1 < 0 || position - 1 >= list.size()) {
                    return;
                }
                startActivity(new Intent(mContext,CourseDetailActivity.class).putExtra("courseId",list.get(position - 1).getCourseId()));
            }
        });
        reView.setAdapter(adapter);
        reView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // For example, a top pull sets page 1 and replace mode, and a bottom pull while on
                // page 2 requests page 3 in append mode.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }
                new CourseListTask().execute();
                // With no network the refresh indicator is stopped at once; the task still runs
                // and fails.
                if (!HTTPUtil.isNetWorkConnected(mContext))
                    reView.onRefreshComplete();
            }
        });
    }

    class CourseListTask extends AsyncTask<Void,Void,NetListResponse<CourseModel>> {

        @Override
        protected NetListResponse<CourseModel> doInBackground(Void... voids) {
            NetListResponse<CourseModel> result = null;
            try {
                // Requests 10 rows per page, the same size the result check compares against.
                result = new CourseManager().courseList("10",pageNum+"","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<CourseModel> result) {
            if (result!=null){
                if (result.isSuccess()){
                    // A top pull clears the list first, so page 1 replaces it; appending pages
                    // keep what is already loaded.
                    if (isDown){
                        list.clear();
                    }
                    list.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    reView.onRefreshComplete();
                    // This checks the size of the last page, not the total row count. For example,
                    // a last page of 7 rows allows pulling from the top only, while a full page of
                    // 10 rows keeps both directions enabled.
                    if (result.getList().size()<10){
                        reView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        reView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }
            // Covers both a null result and a server failure. For example, if page 3 fails on a
            // bottom pull, pageNum goes back to 2, so the next bottom pull asks for page 3 again.
            if (result == null || !result.isSuccess()) {
                reView.onRefreshComplete();
                if (!isDown) pageNum--;
            }
            super.onPostExecute(result);
        }
    }
}
