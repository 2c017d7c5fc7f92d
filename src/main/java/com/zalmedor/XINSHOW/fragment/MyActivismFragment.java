/*
 * Shows the user's activities in a pull-to-refresh list. A tap opens an activity's detail screen,
 * and a long press deletes it after a confirm dialog. Paging goes through the shared fields
 * pageNum and isDown: the refresh listener sets them, activismListTask reads pageNum in the
 * background, and its onPostExecute uses isDown to replace or append the items in models. A
 * successful delete resets both fields and reloads page 1. Each row gets a status from comparing
 * the current time with the activity's start and end dates, plus a marker when the start date
 * falls on a weekend.
 */
package com.zalmedor.XINSHOW.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.DateUtil;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Function:我的活动列表
 */

public class MyActivismFragment extends Fragment {
    /**
     * Root view inflated in onCreateView. initView looks up the list and the empty-state text
     * inside it, so this must be set first.
     */
    private View view;
    private PullToRefreshListView list;
    private CommonAdapter<ActivismModel> adapter;
    /**
     * Empty-state text shown when a load returns no rows or an unsuccessful response.
     */
    private TextView nothing;

    private int pageNum = 1;
    private boolean isDown = true;
    private List<ActivismModel> models = new ArrayList<>();

    private PullToRefreshBase.Mode CurrentMode;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        list = (PullToRefreshListView) view.findViewById(R.id.listView);
        nothing = (TextView) view.findViewById(R.id.nothing);
    }

    private void initData() {
        // The adapter must exist before list.setAdapter below, so setAdapter runs first.
        setAdapter();
        nothing.setText("暂无活动");
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {


                int mUpdateFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        mUpdateFlags);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // compareTo returning 0 on the Mode enum means a pull from the top, which restarts
                // at page 1 and replaces the items. A pull from the bottom requests the next page
                // and appends.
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

        list.setAdapter(adapter);
        // The value is in pixels and sets the gap between rows of the inner ListView.
        list.getRefreshableView().setDividerHeight(10);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list places its header row at position 0, so position - 1 is
                // the index into models.
                startActivity(new Intent(getActivity(), ActivismDetailActivity.class).putExtra("activityId", models.get(position-1).getActivityId()).putExtra("title", "活动详情"));
            }
        });
        // The listener sits on the inner ListView. Returning true consumes the long press, so no
        // item click is delivered after it.
        list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("提示")
                        .setMessage("是否删除该条列表")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is resolved when the user confirms, against the
                                // contents of models at that moment.
                                new delActivismListTask(models.get(position - 1).getActivityId()).execute();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create()
                        .show();

                return true;
            }
        });


        new activismListTask().execute();
    }

    private void setAdapter() {
        adapter = new CommonAdapter<ActivismModel>(getActivity(), models, R.layout.item_activism) {
            @Override
            public void convert(ViewHolder holder, ActivismModel t) {

                holder.setText(R.id.title, t.getActivityTitle());
                holder.setImageResourceByUrl(R.id.activism_icon, t.getActivityPic());

                // INVISIBLE rather than GONE keeps the space the place view takes up in the row
                // layout.
                if (StringUtil.isEmpty(t.getActivityAddress())) {
                    holder.getView(R.id.place).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.place).setVisibility(View.VISIBLE);
                    holder.setText(R.id.place, t.getActivityAddress());
                }


                if (StringUtil.isNotEmpty(t.getStartDate())) {

                    String str = t.getStartDate();
                    holder.setText(R.id.time, str);
                }

                // When the current count equals the user count, a fixed label is shown; otherwise
                // the current count itself is shown.
                if (t.getUserCount().equals(t.getNowCount())) {
                    holder.setText(R.id.attendNo, "已满");
                } else {
                    holder.setText(R.id.attendNo, t.getNowCount());
                }


                // Both dates get ":00" appended before DateUtil.getTime1970 converts them, and the
                // results are compared with the current time. A start still ahead marks the row
                // red. A start already passed marks it green, and if the end has also passed, the
                // inner check turns it grey. When the current time equals the start exactly,
                // neither branch runs and the status view keeps its earlier content.
                if (DateUtil.getTime1970(DateUtil.getDateTime()) < DateUtil.getTime1970(t.getStartDate() + ":00")) {
                    holder.setText(R.id.activism_status, "即将开始");
                    holder.setTextColor(R.id.activism_status, Color.parseColor("#F06869"));
                    holder.setBackgroundRes(R.id.activism_status, R.drawable.activism_red);
                }
                if (DateUtil.getTime1970(DateUtil.getDateTime()) > DateUtil.getTime1970(t.getStartDate() + ":00")) {
                    holder.setText(R.id.activism_status, "进行中");
                    holder.setTextColor(R.id.activism_status, Color.parseColor("#26B9A7"));
                    holder.setBackgroundRes(R.id.activism_status, R.drawable.activism_green);
                    if (DateUtil.getTime1970(DateUtil.getDateTime()) > DateUtil.getTime1970(t.getEndDate() + ":00")) {
                        holder.setText(R.id.activism_status, "已结束");
                        holder.setTextColor(R.id.activism_status, Color.parseColor("#B3B3B3"));
                        holder.setBackgroundRes(R.id.activism_status, R.drawable.activism_hui);
                    }
                }

                // The first ten characters of the start date are parsed as yyyy-MM-dd. When the
                // date is empty or fails to parse, c keeps the current time, so the marker then
                // follows today's weekday.
                SimpleDateFormat timedate = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    if (StringUtil.isNotEmpty(t.getStartDate())) {
                        String time = t.getStartDate().substring(0, 10);
                        c.setTime(timedate.parse(time));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // In Calendar, DAY_OF_WEEK 1 is Sunday and 7 is Saturday, so the icon shows only
                // for start dates on a weekend.
                if (c.get(Calendar.DAY_OF_WEEK) == 1 || c.get(Calendar.DAY_OF_WEEK) == 7) {
                    holder.setVisible(R.id.sign_icon, true);
                } else {
                    holder.setVisible(R.id.sign_icon, false);
                }

            }

        };
    }

    /**
     * Deletes one activity by id in the background. A null result means the request threw, and it
     * is reported as a failed delete.
     */
    class delActivismListTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String activityId;

        public delActivismListTask(String activityId) {
            this.activityId = activityId;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse baseNetResponse = null;
            try {
                baseNetResponse = new ActivitsmManager().delActivism(activityId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return baseNetResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse baseNetResponse) {
            if (baseNetResponse != null && baseNetResponse.isSuccess()) {
                    // After a successful delete the list reloads from page 1.
                    pageNum = 1;
                    isDown = true;
                    // The reload runs asynchronously, so the toast appears before the list has
                    // been refreshed.
                    new activismListTask().execute();
                    ToastUtils.show(getActivity(), "删除成功");
            } else {
                ToastUtils.show(getActivity(), "删除失败");
            }
            super.onPostExecute(baseNetResponse);
        }
    }

    class activismListTask extends AsyncTask<Void, Void, NetListResponse<ActivismModel>> {

        @Override
        protected NetListResponse<ActivismModel> doInBackground(Void... params) {
            NetListResponse<ActivismModel> response = null;
            try {
                // Exceptions are printed and become a null response, which onPostExecute handles.
                response = new ActivitsmManager().activismList("1", "10", pageNum + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<ActivismModel> response) {
            // Stops the refresh indicator first, so it ends even when the response is null or
            // unsuccessful.
            list.onRefreshComplete();
            if (response != null) {
                if (response.isSuccess()) {
                    List<ActivismModel> activismModelList = response.getList();

                    // An empty first page clears the items; an empty later page keeps the items
                    // already loaded. Both show the empty-state text.
                    // A failed response clears the items before showing it.
                    if (activismModelList.size() > 0) {
                        list.setVisibility(View.VISIBLE);
                        if (isDown) {
                            models.clear();
                        }
                        models.addAll(activismModelList);
                        adapter.notifyDataSetChanged();
                        list.onRefreshComplete();
                        nothing.setVisibility(View.GONE);
                        // The total item count decides whether loading from the bottom stays on.
                        // With 6 items only a pull from the top is allowed; with 10 or more, both
                        // directions are.
                        if (models.size() < 10) {
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        if (isDown) {
                            models.clear();
                            adapter.notifyDataSetChanged();
                        }
                        nothing.setVisibility(View.VISIBLE);
                    }
                } else {
                    models.clear();
                    adapter.notifyDataSetChanged();
                    nothing.setVisibility(View.VISIBLE);
                }

            } else if (!isDown) {
                // A null response changes no items or views. For a load from the bottom, the page
                // counter steps back so the same page is requested next time.
                pageNum--;
            }
            super.onPostExecute(response);
        }
    }
}
