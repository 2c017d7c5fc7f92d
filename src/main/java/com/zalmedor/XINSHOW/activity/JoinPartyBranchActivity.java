/*
 * Shows the current user's parties as a paged pull-to-refresh list of ten rows per request. A
 * footer row opens PartyBranchActivity, and tapping an item opens PartyBranchDetailActivity.
 * onResume and a pull from the top both reset to page 1, while a pull from the bottom advances
 * pageNum. partyListTask then fetches that page through PartyManager and either replaces or
 * appends to partyModels, which the adapter renders. pageNum and isDown are shared by the refresh
 * listener and the task, so they must be set before each task starts; the task reads them when it
 * runs and again when it finishes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.PartyModel;
import com.zalmedor.XINSHOW.net.manager.PartyManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入我的支部
 *
 */
public class JoinPartyBranchActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView partyList;
    private List<PartyModel> partyModels = new ArrayList<PartyModel>();
    private CommonAdapter<PartyModel> partyAdapter;
    private ImageView back;
    private TextView title;
    /**
     * Mode that triggered the latest refresh; it is read only inside the refresh listener, to tell
     * a pull from the top from a pull from the bottom.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * 1-based page index sent to the server; it is rolled back by one when a load-more request
     * fails.
     */
    private int pageNum=1;
    /**
     * True when the pending load replaces the list (page 1), false when it appends the next page.
     */
    private boolean isDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinpartybranchactivity);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back_img);
        title = (TextView) findViewById(R.id.title);
        partyList = (PullToRefreshListView) findViewById(R.id.list);
    }

    private void initData() {
        setAdapter();
        title.setText("班级");
        back.setOnClickListener(this);
        // The footer is inflated with no parent and is added before the adapter is set, the order
        // ListView required on older Android versions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.footview,
                null);
        LinearLayout addParty = (LinearLayout) view.findViewById(R.id.addParty);
        addParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PartyBranchActivity.class));
            }
        });
        partyList.getRefreshableView().addFooterView(view);
        partyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mContext.getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull from the top restarts at page 1 and replaces the list. Any other mode
                // asks for the next page, e.g. pageNum 2 becomes 3.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }

                new partyListTask().execute();
            }

        });
        partyList.setAdapter(partyAdapter);
        partyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position includes the pull-to-refresh header row, so subtracting one gives the
                // index into partyModels.
                startActivity(new Intent(mContext,
                        PartyBranchDetailActivity.class).putExtra(
                        "partyMassesId", partyModels.get(position-1)
                                .getPartyMassesId()));
            }
        });

    }

    private void setAdapter() {
        partyAdapter = new CommonAdapter<PartyModel>(mContext, partyModels,
                R.layout.item_partybranch) {
            @Override
            public void convert(ViewHolder holder, PartyModel t) {
                holder.setText(R.id.title, t.getPartyName());
                holder.setText(R.id.partyId, "班级ID：" + t.getPartyCode());
            }
        };

    }

    @Override
    protected void onResume() {
        // Each time the screen comes to the foreground it shows a loading dialog and reloads page
        // 1, replacing whatever was listed; onPostExecute closes the dialog.
        showProgressDialog("加载中...", mContext, null, true);
        pageNum = 1;
        isDown = true;
        new partyListTask().execute();
        super.onResume();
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
    class partyListTask extends AsyncTask<Void, Void, NetListResponse<PartyModel>> {

        @Override
        protected NetListResponse<PartyModel> doInBackground(Void... params) {
            NetListResponse<PartyModel> response = null;
            try {
                // Requests page pageNum with a page size of 10 for the logged-in user. Any
                // exception is printed and yields null, which onPostExecute reports as a network
                // error.
                response = new PartyManager().partyList(Constants.userInfo
                        .getUserId(), "10", pageNum + "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NetListResponse<PartyModel> result) {
            closeProgressDialog();
            // The dialog and the refresh indicator are cleared before any branch, so the spinner
            // stops on every outcome.
            partyList.onRefreshComplete();
            if (result != null) {
                if (result.isSuccess()) {
                    List<PartyModel> models = result.getList();
                    // Page 1 replaces the list; later pages are appended to it.
                    if (isDown) {
                        partyModels.clear();
                    }
                    partyModels.addAll(models);
                    partyAdapter.notifyDataSetChanged();
                    // A page shorter than the size of 10 is taken as the last one, so pulling from
                    // the bottom is turned off. E.g. 10 rows keep BOTH, while 7 rows leave only
                    // pull from the top.
                    if (models.size() < 10) {
                        partyList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        partyList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "网络异常，请稍后重试");
            }
            // A failed load-more undoes the increment made in the refresh listener, so the next
            // pull from the bottom asks for the same page again; e.g. pageNum 3 fails and returns
            // to 2.
            if ((result == null || !result.isSuccess()) && !isDown) {
                pageNum--;
            }
            super.onPostExecute(result);
        }

    }
}
