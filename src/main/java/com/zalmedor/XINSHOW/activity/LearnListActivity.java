/*
 * Lists learning notices in a paged pull-to-refresh list of ten per request, fetched through
 * InformationManager with the fixed argument "4", and opens a tapped notice in WapActivity.
 * onResume and a pull from the top load page 1 and replace models; a pull from the bottom loads
 * the next page and appends it. The nothing view takes the list's place when the first page is
 * empty. Tapping a row also starts DetailTask for that notice, whose reply is used only to show an
 * error message. pageNum and isDown are shared by the refresh listener and InformationListTask and
 * must be set before the task starts.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习列表
 *
 */
public class LearnListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * nothing is the empty-state view shown instead of the list when page 1 has no rows.
     */
    private TextView title,nothing;
    private ImageView back;
    private PullToRefreshListView list;
    private CommonAdapter<InformationModel> adapter;
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * 1-based page sent to the server; it is decremented again when a load-more request fails.
     */
    private int pageNum=1;
    /**
     * True when the next result should replace models, false when it should be appended.
     */
    private boolean isDown = true;
    private List<InformationModel> models=new ArrayList<InformationModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learnlistactivity);
        // The loading dialog is shown only here, so later reloads from onResume or from pulls run
        // without it; onPostExecute closes it.
        showProgressDialog("加载中...", mContext, null, true);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Every return to the foreground reloads page 1, replacing the rows and resetting paging.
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
    }

    private void initData() {
        setAdapter();
        title.setText("学习");
        back.setOnClickListener(this);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mContext.getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull from the top restarts at page 1; a pull from the bottom moves to the next
                // page, e.g. pageNum 1 becomes 2.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position includes the pull-to-refresh header row, hence position-1. The notice
                // URL is passed through StringUtil.getFullUrl before WapActivity receives it.
                startActivity(new Intent(mContext, WapActivity.class).putExtra(
                        "url", StringUtil.getFullUrl(models.get(position-1).getNoticeUrl())).putExtra("title","学习详情"));
                // Runs alongside opening the page. Its reply is checked only for failure, which is
                // shown as a toast.
                new DetailTask(models.get(position-1).getNoticeId()).execute();
            }
        });
    }

    private void setAdapter() {
        adapter = new CommonAdapter<InformationModel>(mContext, models,R.layout.item_learn) {
            @Override
            public void convert(ViewHolder holder, InformationModel t) {
                holder.setText(R.id.title, t.getSubject());
                holder.setText(R.id.time, t.getUserName() + " "+ t.getCreateDate());
                holder.setText(R.id.personNo, t.getReadnum());
            }
        };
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
    class InformationListTask extends
            AsyncTask<Void, Void, NetListResponse<InformationModel>> {
        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> response = null;
            try {
                // Fetches page pageNum with a page size of 10. An exception is printed and leaves
                // null, which is handled below as a failed load.
                response = new InformationManager().informationList("4", "10", pageNum + "", "0");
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
                    List<InformationModel> informationList=result.getList();
                    // For a non-empty page: show the list, replace or append the rows, then turn
                    // pulling from the bottom on or off.
                    if (informationList.size()>0) {
                        list.setVisibility(View.VISIBLE);
                        nothing.setVisibility(View.GONE);
                        if (isDown) {
                            models.clear();
                        }
                        models.addAll(informationList);
                        adapter.notifyDataSetChanged();
                        list.onRefreshComplete();
                        // The check covers the whole accumulated list. A first page of 6 rows
                        // turns pulling from the bottom off; once 10 or more rows are held it
                        // stays on, and only an empty later page turns it off.
                        if (models.size() < 10) {
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }else if (isDown) {
                        list.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }else {
                        list.onRefreshComplete();
                        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            // Null or unsuccessful results still stop the refresh indicator, and a failed
            // load-more rolls pageNum back so the same page is asked for again. A null result
            // shows no message.
            if (result == null || !result.isSuccess()) {
                list.onRefreshComplete();
                if (!isDown) {
                    pageNum--;
                }
            }
            super.onPostExecute(result);
        }

    }
    class DetailTask extends
            AsyncTask<Void, Void, NetListResponse<InformationModel>> {
        /**
         * Id of the tapped notice, passed with "4" to InformationManager.Detail.
         */
        String noticeId;
        public DetailTask(String noticeId) {
            super();
            this.noticeId = noticeId;
        }
        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> response = null;
            try {
                response = new InformationManager().Detail(noticeId,"4");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> result) {
            // Closes the loading dialog. A null reply is ignored, and a successful one needs no
            // further action.
            closeProgressDialog();
            if (result != null) {
                if (!result.isSuccess()) {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }

    }
}
