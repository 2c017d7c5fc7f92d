/*
 * Shows a pull-to-refresh list of supply/demand entries for the user id in Constants.userInfo,
 * fetched ten per page with "1" as the first argument of the list call. onCreateView inflates the
 * layout, initView binds the views and initData sets up the adapter, listeners and first load, in
 * that order. The refresh listener writes pageNum and isDown, and GetSupplyDemandListTask reads
 * them when its result arrives to replace or append entries, to roll the page back after a failed
 * further page, and to switch the bottom pull on or off. A long press asks for confirmation,
 * deletes the entry in the background and reloads from page 1 when the server agrees.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.DiscoverySupplyDemandDetailActivity;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyNeedmeFragment extends Fragment {
    private View view;
    private PullToRefreshListView list;

    /**
     * Holds the mode of the pull behind the latest refresh; only onRefresh reads it.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * Next page to request, starting at 1; a top pull or a successful delete resets it and a
     * bottom pull raises it by one.
     */
    private int pageNum = 1;
    /**
     * Tells the load task whether to clear models before adding the new page (true) or to append
     * (false).
     */
    private boolean isDown = true;

    private CommonAdapter<DiscoverySupplyDemandModel> adapter;
    /**
     * Shared with adapter for the whole fragment life; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<DiscoverySupplyDemandModel> models = new ArrayList<DiscoverySupplyDemandModel>();
    /**
     * labAdapter and labModels are replaced on every row binding and only reflect the last row
     * drawn.
     */
    private CommonAdapter<String> labAdapter;
    private List<String> labModels = new ArrayList<String>();
    private TextView nothing;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment, container, false);

        // Order matters: initData needs the views found by initView.
        initView();
        initData();


        return view;
    }

    private void initView() {
        list = (PullToRefreshListView) view.findViewById(R.id.listView);
        nothing=(TextView)view.findViewById(R.id.nothing);
    }

    private void initData() {
        setAdapter();
        nothing.setText("暂无需要我的");
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                final int flags = DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL;
                // Current date and time, abbreviated, become the last-updated text of the loading
                // header.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), flags);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Top pull means start over at page 1 and replace; a bottom pull, available only
                // in BOTH mode, moves to the next page and appends, e.g. from page 1 to 2.
                if (CurrentMode
                        .compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    pageNum++;
                    isDown = false;
                }
                new GetSupplyDemandListTask().execute();
            }
        });


        // setAdapter has already built adapter at the top of initData.
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent oIntent = new Intent(getActivity(), DiscoverySupplyDemandDetailActivity.class);
                // position 0 is the pull-to-refresh header
                oIntent.putExtra("supplyDemandId", models.get(i - 1).getsupplyDemandId());
                startActivity(oIntent);
            }
        });
        list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Looks up the entry with the same i - 1 header offset as the click handler.
                new AlertDialog.Builder(getActivity(),3)
                        .setTitle("提示")
                        .setMessage("是否删除该条列表")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i2) {
                                // Deletion is sent in the background; the visible list is left as
                                // is until the server confirms.
                                new delSupplyDemandListTask(models.get(i - 1).getsupplyDemandId()).execute();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create()
                        .show();
                // Consuming the long press keeps the item click listener from also firing.
                return true;
            }
        });

        // First load of page 1, with isDown still true from its initializer.
        new GetSupplyDemandListTask().execute();
    }

    private void setAdapter() {
        adapter = new CommonAdapter<DiscoverySupplyDemandModel>(getActivity(), models, R.layout.item_need) {
            @Override
            public void convert(ViewHolder helper, DiscoverySupplyDemandModel item) {
                helper.setText(R.id.title,item.getSupplyDemandTitle());
                // Keeps the first 16 characters of the creation date; shorter strings make
                // substring throw.
                helper.setText(R.id.time,item.getSupplyDemandCreateDate().substring(0,16));
                // The comma-separated industry names are split into one label cell each, e.g.
                // "A,B,C" gives three cells.
                String[] itemstr=item.getIndustryName().split(",");
                labModels = new ArrayList<String>();
                for(int i=0;i<itemstr.length;i++){
                    labModels.add(itemstr[i]);
                }
                labAdapter = new CommonAdapter<String>(getActivity(),labModels,R.layout.item_needlab) {
                    @Override
                    public void convert(ViewHolder helper, String item) {
                        helper.setText(R.id.labName,item);
                    }
                };
                ((GridView)helper.getView(R.id.labView)).setAdapter(labAdapter);
            }
        };
    }

    /**
     * Loads page pageNum of ten entries off the main thread and applies the result to models and
     * the list view on the UI thread.
     */
    class GetSupplyDemandListTask extends AsyncTask<Void, Void, NetListResponse<DiscoverySupplyDemandModel>> {

        @Override
        protected NetListResponse<DiscoverySupplyDemandModel> doInBackground(Void... voids) {
            NetListResponse<DiscoverySupplyDemandModel> oResponse = null;
            try {
                // Any exception is printed and yields null, handled in onPostExecute as a load
                // with no response.
                oResponse = new DiscoverySupplyDemandManager().supplyDemandList("1", "10", "" + pageNum,Constants.userInfo.getUserId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return oResponse;
        }

        @Override
        protected void onPostExecute(NetListResponse<DiscoverySupplyDemandModel> netListResponse) {
            // Ends the refresh animation before any branch so it stops even when the response is
            // null.
            list.onRefreshComplete();
            if (netListResponse != null) {
                if (netListResponse.isSuccess()) {
                    // This local list hides the view field, so the view is addressed as
                    // MyNeedmeFragment.this.list afterwards.
                    List<DiscoverySupplyDemandModel> list = netListResponse.getList();
                    if (isDown) {
                        models.clear();
                    }

                    models.addAll(list);
                    adapter.notifyDataSetChanged();
                    MyNeedmeFragment.this.list.onRefreshComplete();
                    if(models.size()>0){
                        nothing.setVisibility(View.GONE);
                    }else {
                        nothing.setVisibility(View.VISIBLE);
                    }
                    // Decided on the total loaded so far: e.g. 7 entries after page 1 allow only
                    // the top pull, while 10 or more also allow loading more from the bottom.
                    if (models.size() < 10) {
                        MyNeedmeFragment.this.list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        MyNeedmeFragment.this.list.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                } else {

                    // On a non-success reply to a pull from the top, all entries are removed and the
                    // empty-state text is shown. A failed load-more keeps the entries already shown.
                    if (isDown) {
                        models.clear();
                    } else {
                        // Undoes the bottom pull's increment, e.g. a failed page 3 returns pageNum
                        // to 2 so the next bottom pull retries page 3.
                        pageNum--;
                    }
                    adapter.notifyDataSetChanged();
                    // After a failed top pull models is empty, so the text shows; after a failed
                    // further page it stays hidden while entries remain.
                    nothing.setVisibility(models.size() > 0 ? View.GONE : View.VISIBLE);
                    MyNeedmeFragment.this.list.onRefreshComplete();

                }
            } else if (!isDown) {
                // A null response leaves the list as it is; a further-page request only gets its
                // page number rolled back.
                pageNum--;
            }
            super.onPostExecute(netListResponse);
        }
    }

    /**
     * Removes one entry by id in the background and, on success, reloads from page 1 so the list
     * matches the server.
     */
    class delSupplyDemandListTask extends AsyncTask<Void, Void, BaseNetResponse> {
        String supplyDemandIds;

        public delSupplyDemandListTask(String supplyDemandIds){
            this.supplyDemandIds=supplyDemandIds;
        }


        @Override
        protected BaseNetResponse doInBackground(Void... voids) {
            BaseNetResponse oResponse = null;
            try {
                oResponse = new DiscoverySupplyDemandManager().delSupplydemand(supplyDemandIds);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return oResponse;
        }

        @Override
        protected void onPostExecute(BaseNetResponse delSupplydemandResponse) {

            if (delSupplydemandResponse != null) {
                // A null or non-success result leaves the list unchanged and shows no message.
                if (delSupplydemandResponse.isSuccess()) {
                    ToastUtils.show(getActivity(),"删除成功");
                    pageNum = 1;
                    isDown = true;
                    new GetSupplyDemandListTask().execute();
                }
            }
            super.onPostExecute(delSupplydemandResponse);
        }
    }
}
