/*
 * Shows a pull-to-refresh list of supply/demand entries for the user id in Constants.userInfo,
 * fetched ten per page with "2" as the first argument of the list call. onCreateView inflates the
 * layout, initView binds the list and the empty-state text, then initData wires the listeners and
 * starts the first load. pageNum and isDown are shared between the refresh listener and
 * GetSupplyDemandListTask: the listener sets them before each fetch, and onPostExecute uses isDown
 * to replace or append and rolls pageNum back when a further page fails. A confirmed long press
 * deletes one entry in the background and, on success, reloads from page 1.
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

public class MyNeedFragment extends Fragment {
    private View view;
    private PullToRefreshListView list;

    /**
     * Mode of the pull that started the latest refresh; it is only read inside onRefresh to choose
     * between first page and next page.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * Page number sent to the server, starting at 1; reset to 1 by a top pull or a successful
     * delete, and raised by one for each bottom pull.
     */
    private int pageNum = 1;
    /**
     * True when the pending load should replace models rather than append to it; always set
     * together with pageNum before a load starts.
     */
    private boolean isDown = true;

    private CommonAdapter<DiscoverySupplyDemandModel> adapter;
    /**
     * Backing list handed to adapter; it is cleared and refilled in place, so the adapter keeps
     * the same instance and only needs notifyDataSetChanged.
     */
    private List<DiscoverySupplyDemandModel> models = new ArrayList<DiscoverySupplyDemandModel>();

    /**
     * Both lab fields are rebuilt for every row bound, so between bindings they only hold the
     * labels of the last row drawn.
     */
    private CommonAdapter<String> labAdapter;
    private List<String> labModels = new ArrayList<String>();
    private TextView nothing;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myfragment, container, false);

        // initView must run first because initData dereferences list and nothing.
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
        nothing.setText("暂无我需要的");
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Builds the abbreviated date-and-time text shown as the last-updated label in the
                // loading header.
                final int flags = DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL;
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), flags);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top restarts at page 1 and replaces the list; any other mode
                // (the bottom pull, offered only while the mode is BOTH) asks for the following
                // page to append, e.g. page 2 after the first ten entries.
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


        // adapter exists by now because setAdapter is called at the start of initData.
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
                // Uses the same i - 1 header offset as the click handler to find the entry.
                new AlertDialog.Builder(getActivity(),3)
                        .setTitle("提示")
                        .setMessage("是否删除该条列表")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i2) {
                                // The delete runs off the main thread; the list only changes after
                                // the server reports success.
                                new delSupplyDemandListTask(models.get(i - 1).getsupplyDemandId()).execute();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create()
                        .show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        // Initial load uses pageNum 1 and isDown true from the field initializers.
        new GetSupplyDemandListTask().execute();
    }

    private void setAdapter() {
        adapter = new CommonAdapter<DiscoverySupplyDemandModel>(getActivity(), models, R.layout.item_need) {
            @Override
            public void convert(ViewHolder helper, DiscoverySupplyDemandModel item) {
                helper.setText(R.id.title,item.getSupplyDemandTitle());
                // Shows the first 16 characters of the creation date; the string must be at least
                // that long or substring throws.
                helper.setText(R.id.time,item.getSupplyDemandCreateDate().substring(0,16));
                // Industry names arrive comma separated and each piece becomes one label cell,
                // e.g. "A,B" gives two cells, while a string with no comma gives one.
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
     * Fetches page pageNum of ten entries in the background and merges the result into models on
     * the UI thread.
     */
    class GetSupplyDemandListTask extends AsyncTask<Void, Void, NetListResponse<DiscoverySupplyDemandModel>> {

        @Override
        protected NetListResponse<DiscoverySupplyDemandModel> doInBackground(Void... voids) {
            NetListResponse<DiscoverySupplyDemandModel> oResponse = null;
            try {
                // pageNum is read when the task runs, so it reflects the latest refresh; an
                // exception leaves oResponse null, which onPostExecute treats as a failed load.
                oResponse = new DiscoverySupplyDemandManager().supplyDemandList("2", "10", "" + pageNum,Constants.userInfo.getUserId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return oResponse;
        }

        @Override
        protected void onPostExecute(NetListResponse<DiscoverySupplyDemandModel> netListResponse) {
            // Stops the refresh indicator for every outcome, including a null response.
            list.onRefreshComplete();
            if (netListResponse != null) {
                if (netListResponse.isSuccess()) {
                    // This local list shadows the view field, which is why the view is reached
                    // through MyNeedFragment.this.list below.
                    List<DiscoverySupplyDemandModel> list = netListResponse.getList();
                    if (isDown) {
                        models.clear();
                    }

                    models.addAll(list);
                    adapter.notifyDataSetChanged();
                    MyNeedFragment.this.list.onRefreshComplete();
                    if(models.size()>0){
                        nothing.setVisibility(View.GONE);
                    }else {
                        nothing.setVisibility(View.VISIBLE);
                    }
                    // Paging depends on the total loaded, not the last page: a first page of 7
                    // leaves only the top pull, while 10 or more entries also enable the bottom
                    // pull.
                    if (models.size() < 10) {
                        MyNeedFragment.this.list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        MyNeedFragment.this.list.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                } else {

                    // A non-success reply to a top pull empties the list and shows the empty-state
                    // text. For a further page, the loaded entries stay and the page is retried next time.
                    if (isDown) {
                        models.clear();
                        adapter.notifyDataSetChanged();
                        MyNeedFragment.this.list.onRefreshComplete();
                        nothing.setVisibility(View.VISIBLE);
                    } else {
                        // Undoes the increment from onRefresh, e.g. a failed page 3 sets pageNum
                        // back to 2 so the next bottom pull asks for 3 again.
                        pageNum--;
                    }

                }
            } else if (!isDown) {
                // With no response at all the shown entries stay untouched; only a further-page
                // request rolls pageNum back, as in the non-success case.
                pageNum--;
            }
            super.onPostExecute(netListResponse);
        }
    }

    /**
     * Deletes one entry by id in the background; on success it resets to page 1 and reloads so the
     * list matches the server.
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
                // A null or non-success result changes nothing and shows no message.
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
