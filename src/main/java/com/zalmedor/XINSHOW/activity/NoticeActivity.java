/*
 * Shows a paged list of notices with pull-to-refresh. Pulling from the start reloads page 1, and
 * pulling from the end asks for the next page. Each InformationListTask reads the shared pageNum
 * and isDown fields to choose the page and whether to replace or append rows. Every onResume
 * reloads from page 1, and tapping a row opens its detail. After each load, the pull mode allows
 * only the start when fewer than 10 rows are shown, and both ends otherwise; a failed further page
 * rolls pageNum back.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private PullToRefreshListView list;
    private CommonAdapter<InformationModel> adapter;
    private ImageButton add;
    private TextView nothing;

    /**
     * Page to request, starting at 1.
     */
    private int pageNum = 1;
    /**
     * True when the next result replaces models (a reload). False when it is appended (a further
     * page).
     */
    private boolean isDown = true;
    private PullToRefreshBase.Mode CurrentMode;

    private List<InformationModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticeactivity);
        // The dialog is closed in every InformationListTask.onPostExecute, so the first load
        // triggered by onResume dismisses it.
        showProgressDialog("加载中...", mContext, null, true);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first, so returning from AddNoticeActivity shows
        // fresh data. It starts again from page 1.
        pageNum = 1;
        isDown = true;
        new InformationListTask().execute();
        super.onResume();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_img);
        list = (PullToRefreshListView) findViewById(R.id.list);
        nothing = (TextView) findViewById(R.id.nothing);
        add = (ImageButton) findViewById(R.id.search_btn);
    }

    private void initData() {
        setAdapter();
        title.setText("通知");
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.gxtianjia);

        back.setOnClickListener(this);
        add.setOnClickListener(this);

        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds a short date-and-time label that the pull header shows as its last-update
                // time.
                int mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

                String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
                        mFlags);

                CurrentMode = refreshView.getCurrentMode();

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: with pages 1 and 2 shown, pulling from the end sets pageNum to 3 and
                // isDown to false, so the result is appended.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }
                new InformationListTask().execute();
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The pull-to-refresh list counts one header row before the first notice, so
                // position 1 maps to models index 0.
                bundle.putSerializable("informationModel", models.get(position - 1));
                startActivity(new Intent(mContext, NoticeNewDetailActivity.class).putExtra("noticeId", models.get(position - 1).getNoticeId()).putExtra("title", "通知详情").putExtras(bundle));
            }
        });
    }

    private void setAdapter() {
        adapter = new CommonAdapter<InformationModel>(mContext, models, R.layout.item_newnotice) {
            @Override
            public void convert(ViewHolder holder, InformationModel t) {
                holder.setText(R.id.tztitle, t.getSubject());
                ((TextView)holder.getView(R.id.content)).setMaxLines(2);
                if (StringUtil.isNotEmpty(t.getNoticePic())){
                    holder.setImageResourceByUrl(R.id.contentIcon,t.getNoticePic());
                    holder.setVisible(R.id.contentIcon,true);
                }else{
                    holder.setVisible(R.id.contentIcon,false);
                }
                holder.setText(R.id.content, t.getContent());
                // The age in milliseconds is split into whole days, then the remaining hours, then
                // the remaining minutes, and only the largest nonzero unit is shown. Example: 26 h
                // 5 min gives day 1 and "1天前". 90 min gives hour 1 and "1小时前". 30 s gives all
                // zeros and "刚刚".
                long time = DateUtil.getTime1970(DateUtil.getDateTime()) - DateUtil.getTime1970(t.getCreateDate());
                long day = time / (24 * 60 * 60 * 1000);
                long hour = (time - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                long min = ((time - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
                if (day > 0) {
                    holder.setText(R.id.name, t.getUserName() + " " + day + "天前");
                } else {
                    if (hour > 0) {
                        holder.setText(R.id.name, t.getUserName() + " " + hour + "小时前");
                    } else {
                        if (min > 0) {
                            holder.setText(R.id.name, t.getUserName() + " " + min + "分钟前");
                        } else {
                            holder.setText(R.id.name, t.getUserName() + " " + "刚刚");
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.search_btn:
                startActivity(new Intent(mContext, AddNoticeActivity.class));
                break;
        }
    }

    class InformationListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>> {

        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> response = null;
            try {
                // pageNum is sent as a string. The other arguments are fixed for every request.
                response = new InformationManager().informationList("1", "10", pageNum + "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> result) {
            closeProgressDialog();
            if (result != null) {
                if (result.isSuccess()) {
                    List<InformationModel> informationModels = result.getList();
                    if (informationModels.size() > 0) {
                        list.setVisibility(View.VISIBLE);
                        nothing.setVisibility(View.GONE);
                        // A reload drops the rows already shown. A further page appends to them.
                        if (isDown) {
                            models.clear();
                        }
                        models.addAll(informationModels);
                        adapter.notifyDataSetChanged();
                        list.onRefreshComplete();
                        // This counts all loaded rows, not just this page. Example: page 1 returns
                        // 10 rows, so pulling from the end is enabled. If page 2 returns 3, the
                        // total is 13 and both ends stay enabled; the next, empty page reaches the
                        // branch below that turns pulling from the end off.
                        if (models.size() < 10) {
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else if (isDown) {
                        // A reload with no rows hides the list and shows the empty-state text
                        // instead.
                        list.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    } else {
                        // An empty further page means everything is loaded; keep the shown list
                        list.onRefreshComplete();
                        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            // Handles a missing or unsuccessful result: the refresh spinner is stopped, and a
            // further-page pageNum is undone so the next pull asks for the same page. Example: a
            // failed request for page 3 sets pageNum back to 2, and the next pull asks for 3
            // again.
            if (result == null || !result.isSuccess()) {
                list.onRefreshComplete();
                if (!isDown) {
                    pageNum--;
                }
            }
            super.onPostExecute(result);
        }
    }
}
