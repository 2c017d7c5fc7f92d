/*
 * Lists supply/demand entries from the server, filtered by a type that two radio buttons set to
 * "1" or "2", with pull-to-refresh paging. onRefresh and onClick write the shared state (pageNum,
 * isDown, type), and GetSupplyDemandListTask reads it when it sends the request. On success the
 * task's onPostExecute replaces or extends models, refreshes the adapter and picks which pull
 * directions stay enabled. On failure it rolls back a page increment so the same page can be
 * requested again.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.DiscoverySupplyDemandModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;

import java.util.ArrayList;
import java.util.List;

public class NeedMeActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private PullToRefreshListView list;
    private ImageButton add;
    private RadioButton mRadio1, mRadio2;
    private CommonAdapter<DiscoverySupplyDemandModel> adapter;
    private CommonAdapter<String> labAdapter;


    /**
     * Holds the end of the list that was pulled. Only onRefresh sets it, and onRefresh compares it
     * with PULL_FROM_START.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * The 1-based page to request. It is reset to 1 on pull-down or a type change, raised by one
     * on pull-up, and lowered again if that load fails.
     */
    private int pageNum = 1;
    /**
     * When true, the fetched page replaces models; when false it is appended after the rows
     * already shown.
     */
    private boolean isDown = true;
    private List<DiscoverySupplyDemandModel> models = new ArrayList<DiscoverySupplyDemandModel>();
    private List<String> labModels = new ArrayList<String>();

    /**
     * The filter sent with each list request; it is also passed to the add screen so a new entry
     * gets the current type.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.needmeactivity);

        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_img);
        list = (PullToRefreshListView) findViewById(R.id.list);
        add = (ImageButton) findViewById(R.id.search_btn);
        mRadio1 = (RadioButton) findViewById(R.id.rb_one);
        mRadio2 = (RadioButton) findViewById(R.id.rb_two);
    }

    private void initData() {
        setAdapter();
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.gxtianjia);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        mRadio1.setOnClickListener(this);
        mRadio2.setOnClickListener(this);

        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mContext.getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // compareTo returns 0 only for the same enum constant, so this branch is taken
                // exactly when the user pulled down from the top.
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum = 1;
                    isDown = true;
                } else {
                    // For example, with page 1 loaded, a pull-up sets pageNum to 2 and isDown to
                    // false, so page 2 is appended.
                    pageNum += 1;
                    isDown = false;
                }
                new GetSupplyDemandListTask().execute();
            }

        });


        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent oIntent = new Intent(mContext, DiscoverySupplyDemandDetailActivity.class);
                // List positions are one higher than indexes into models, so a tap at position 1
                // opens models.get(0).
                oIntent.putExtra("supplyDemandId", models.get(position - 1).getsupplyDemandId());
                startActivity(oIntent);
            }


        });

        // The first load uses pageNum 1 and isDown true with type "1", so it fills the empty list.
        new GetSupplyDemandListTask().execute();
    }

    private void setAdapter() {
        adapter = new CommonAdapter<DiscoverySupplyDemandModel>(mContext, models, R.layout.item_need) {
            @Override
            public void convert(ViewHolder holder, DiscoverySupplyDemandModel t) {
                holder.setText(R.id.title, t.getSupplyDemandTitle());
                // Only the first 16 characters of the date string are kept; a shorter string makes
                // substring throw StringIndexOutOfBoundsException.
                holder.setText(R.id.time, t.getSupplyDemandCreateDate().substring(0, 16));

                // The industry names are split on commas, giving one tag per name. For example,
                // "a,b" gives two tags; trailing empty pieces are dropped by split, but an empty
                // middle piece stays.
                String item[] = t.getIndustryName().split(",");

                // Each row gets its own list and grid adapter. The labModels and labAdapter fields
                // are overwritten on every convert call, so they always hold the row converted
                // last.
                labModels = new ArrayList<String>();

                for (int i = 0; i < item.length; i++) {
                    labModels.add(item[i]);
                }

                labAdapter = new CommonAdapter<String>(mContext, labModels, R.layout.item_needlab) {


                    @Override
                    public void convert(ViewHolder holder, String t) {
                        holder.setText(R.id.labName, t);
                    }
                };
                GridView labView = (GridView) holder.getView(R.id.labView);
                labView.setAdapter(labAdapter);

            }
        };
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.search_btn:
                startActivity(new Intent(mContext, DiscoverySupplyDemandAddActivity.class)
                        .putExtra("type", type));
                break;
            case R.id.rb_one:
                // models is cleared before the fetch, so the new page fills an empty list whatever
                // isDown holds from an earlier pull.
                models.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                type = "1";
                new GetSupplyDemandListTask().execute();
                break;
            case R.id.rb_two:
                models.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                type = "2";
                new GetSupplyDemandListTask().execute();
                break;


            default:

                break;
        }
    }

    /**
     * 获取供需列表
     */
    class GetSupplyDemandListTask extends
            AsyncTask<Void, Void, NetListResponse<DiscoverySupplyDemandModel>> {

        @Override
        protected NetListResponse<DiscoverySupplyDemandModel> doInBackground(
                Void... arg0) {
            NetListResponse<DiscoverySupplyDemandModel> result = null;
            try {
                // The page that onRefresh set is sent, 10 rows a page.
                result = new DiscoverySupplyDemandManager().supplyDemandList(type, "10", "" + pageNum, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(
                NetListResponse<DiscoverySupplyDemandModel> result) {
            closeProgressDialog();

            if (null != result) {
                if (result.isSuccess()) {
                    // 获取数据列表
                    List<DiscoverySupplyDemandModel> resultList = result.getList();
                    // Only a pull-down or the first load replaces the rows. A pull-up keeps them
                    // and adds the new page after them.
                    if (isDown) {
                        models.clear();
                    }
                    models.addAll(resultList);
                    adapter.notifyDataSetChanged();
                    list.onRefreshComplete();
                    // The check uses the total row count, not the size of the page. A first page
                    // of 7 rows leaves only pull-down enabled, 10 rows enables both ends, and
                    // after a second page 13 rows keep both.
                    if (models.size() < 10) {
                        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
            // On a null or failed result the list keeps its rows. A page raised by pull-up is
            // undone: for example, a failed load of page 3 sets pageNum back to 2, so the next
            // pull-up asks for page 3 again.
            if (null == result || !result.isSuccess()) {
                if (!isDown && pageNum > 1) {
                    pageNum -= 1;
                }
                list.onRefreshComplete();
            }
            super.onPostExecute(result);
        }

    }


}
