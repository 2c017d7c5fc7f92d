/*
 * Shows the user's notices in a pull-to-refresh list that loads ten per page. The refresh listener
 * sets pageNum and isDown from the pull direction and starts InformationListTask. That task
 * fetches the page off the main thread, then replaces or appends to models and notifies the
 * adapter. The adapter draws each InformationModel with a relative-age label. A tap opens the
 * notice detail screen, and a confirmed long press runs delNoticeListTask, which on success
 * reloads from page 1. pageNum and isDown are shared by the listener and both tasks.
 */
package com.zalmedor.XINSHOW.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zalmedor.XINSHOW.activity.NoticeNewDetailActivity;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.InformationModel;
import com.zalmedor.XINSHOW.net.manager.InformationManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通知
 */
public class MyNoticeFragment extends Fragment {
    /**
     * Page index sent to the server. It starts at 1 and is set back to 1 on pull-from-start or
     * after a delete. It rises by one on any other pull and drops again when that load-more fails.
     */
    private int pageNum = 1;
    /**
     * True makes the next list result replace models, false appends it. InformationListTask also
     * uses it to decide whether a failure rolls pageNum back.
     */
    private boolean isDown = true; // 是下拉
    private View view;
    private PullToRefreshListView list;
    /**
     * Mode of the pull that triggered the latest refresh; only read inside onRefresh.
     */
    private PullToRefreshBase.Mode CurrentMode;
    private CommonAdapter<InformationModel> adapter;
    /**
     * Rows passed to the adapter and used for position lookups in the click handlers. Each change
     * made in onPostExecute is followed by notifyDataSetChanged.
     */
    private List<InformationModel> models = new ArrayList<>();
    /**
     * Empty-state label, shown when a load yields no rows or a first-page load fails.
     */
    private TextView nothing;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment, container, false);
        // initView has to run first because initData uses list and nothing, which it looks up.
        initView();
        initData();
        return view;
    }

    private void initView() {
        list = (PullToRefreshListView) view.findViewById(R.id.listView);
        nothing= (TextView) view.findViewById(R.id.nothing);

    }

    /**
     * The adapter is built before list.setAdapter so that call gets a non-null adapter. The first
     * page is then loaded with the field defaults pageNum 1 and isDown true.
     */
    private void initData() {
        setAdapter();
        nothing.setText("暂无通知");
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Current date and time in abbreviated form, used as the pull header's
                // last-updated text.
                int mFlags = DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL;
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), mFlags);

                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top restarts at page 1 and replaces rows. Any other mode is
                // handled as pulling from the end, so the next page is appended.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }
                // A new task is made on each refresh because an AsyncTask instance can execute
                // only once.
                new InformationListTask().execute();
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        // position - 1 maps the click position onto models, treating the first
                        // list position as outside models. The whole model is passed as a
                        // Serializable extra alongside its id.
                        bundle.putSerializable("informationModel",
                                models.get(position - 1));

                        startActivity(new Intent(getActivity(),
                                NoticeNewDetailActivity.class)
                                .putExtra("noticeId",models.get(position - 1).getNoticeId())
                                .putExtra("title","通知详情")
                                .putExtras(bundle));
                    }
                }
        );
        // Set on the inner ListView. Returning true consumes the long press so it is not also
        // handled as a click.
        list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("提示").setMessage("是否删除该条列表")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The notice id is looked up when the user confirms, not when the
                                // dialog opens. position is final so this listener can still read
                                // it.
                                new delNoticeListTask(models.get(position-1).getNoticeId()).execute();
                            }
                        }).setNegativeButton("取消", null).create().show();
                return true;
            }
        });
        new InformationListTask().execute();
    }

    private void setAdapter() {
        // Adapter over models that fills an item_newnotice row for each InformationModel.
        adapter = new CommonAdapter<InformationModel>(getActivity(), models, R.layout.item_newnotice) {
            @Override
            public void convert(ViewHolder helper, InformationModel s) {
                helper.setText(R.id.tztitle, s.getSubject());
                ((TextView) helper.getView(R.id.content)).setMaxLines(2);

                // The picture view is shown and loaded only when the model has a picture URL;
                // otherwise it is hidden.
                if (StringUtil.isNotEmpty(s.getNoticePic())) {
                    helper.setImageResourceByUrl(R.id.contentIcon, s.getNoticePic());
                    helper.setVisible(R.id.contentIcon, true);
                } else {
                    helper.setVisible(R.id.contentIcon, false);
                }

                helper.setText(R.id.content, s.getContent());
                long d = 0, h = 0, m = 0;

                // Age of the notice: now minus its creation date, both converted by
                // DateUtil.getTime1970. The divisors below treat the difference as milliseconds.
                long time = DateUtil.getTime1970(DateUtil.getDateTime()) - DateUtil.getTime1970(s.getCreateDate());

                // 将时间差拆分为天、小时、分钟
                d = (time / (1000 * 60 * 60 * 24));
                // Example: time = 90,061,000 gives d = 1 (86,400,000), h = 3,661,000 / 3,600,000 =
                // 1 and m = 61,000 / 60,000 = 1.
                h = (time - (1000 * 60 * 60 * 24) * d) / (1000 * 60 * 60);
                m = (time - (1000 * 60 * 60 * 24) * d - (h * 1000 * 60 * 60)) / (1000 * 60);

                // Only the largest non-zero unit is shown, so the example above reads 1天前. Less
                // than one minute reads 刚刚.
                if (d > 0) {
                    helper.setText(R.id.name, s.getUserName() + " " + d + "天前");
                } else {
                    if (h > 0) {
                        helper.setText(R.id.name, s.getUserName() + " " + h + "小时前");
                    } else {
                        if (m > 0) {
                            helper.setText(R.id.name, s.getUserName() + " " + m + "分钟前");
                        } else {
                            helper.setText(R.id.name, s.getUserName() + " " + "刚刚");
                        }
                    }
                }

            }
        };
    }

    //删除通知
    class delNoticeListTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String noticeId;

        public delNoticeListTask(String noticeId){
            this.noticeId=noticeId;
        }
        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            // Stays null when the request throws, and onPostExecute then shows nothing.
            BaseNetResponse netResponse = null;
            try {
                netResponse = new InformationManager().delNotice(noticeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse netResponse) {
            if (netResponse != null) {
                if (netResponse.isSuccess()) {
                    // Rows are cleared first so the deleted one disappears at once. The reload
                    // starts again from page 1.
                    models.clear();
                    adapter.notifyDataSetChanged();
                    pageNum = 1;
                    isDown = true;
                    new InformationListTask().execute();
                    ToastUtils.show(getActivity(),"删除成功");
                } else {
                    // A refused delete shows the server's cause and leaves the rows as they are.
                    ToastUtils.show(getActivity(), netResponse.getCause());
                }
            }
            super.onPostExecute(netResponse);
        }
    }

    /**
     * Loads page pageNum with page size 10 and merges it into models according to isDown.
     */
    class InformationListTask extends AsyncTask<Void, Void, NetListResponse<InformationModel>> {
        @Override
        protected NetListResponse<InformationModel> doInBackground(Void... params) {
            NetListResponse<InformationModel> netResponse = null;
            try {
                // pageNum is read when the task runs on the background thread, not when the task
                // was created.
                netResponse = new InformationManager().myNoticeList("10", pageNum + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netResponse;
        }

        @Override
        protected void onPostExecute(NetListResponse<InformationModel> netResponse) {
            // Ends the pull animation whatever the outcome.
            list.onRefreshComplete();
            if (netResponse != null) {
                if (netResponse.isSuccess()) {
                    List<InformationModel> items = netResponse.getList();
                    // An empty page shows the empty label but keeps any rows already listed.
                    if (items.size() > 0) {
                        list.setVisibility(View.VISIBLE);
                        if (isDown) {
                            models.clear();
                        }
                        models.addAll(items);
                        adapter.notifyDataSetChanged();
                        list.onRefreshComplete();
                        nothing.setVisibility(View.GONE);
                        // Load-more is offered only once models holds at least 10 rows: 7 rows
                        // allows only pull-from-start, 10 allows both ends. The count is the total
                        // across pages, so 10 + 3 rows keeps BOTH.
                        if (models.size() < 10) {
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        //无数据
                        nothing.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A response to a first page that is not successful empties the list and
                    // shows the empty label. A failed load-more keeps the rows and steps pageNum back.
                    if (isDown) {
                        models.clear();
                        adapter.notifyDataSetChanged();
                        nothing.setVisibility(View.VISIBLE);
                    } else {
                        pageNum -= 1;
                    }
                }
            } else if (!isDown) {
                // No response at all, because the request threw. A load-more steps pageNum back so
                // the same page is asked for next time, and a first-page load changes nothing.
                pageNum -= 1;
            }
            super.onPostExecute(netResponse);

        }
    }

}
