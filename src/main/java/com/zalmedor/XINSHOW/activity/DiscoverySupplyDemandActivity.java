/*
 * Lists supply and demand posts in a pull-to-refresh list. Every onResume starts
 * GetSupplyDemandListTask, which calls DiscoverySupplyDemandManager off the UI thread, and its
 * onPostExecute refills models, the list the CommonAdapter shares and renders. The header's search
 * button is turned into an add button that opens DiscoverySupplyDemandAddActivity, and tapping a
 * row opens DiscoverySupplyDemandDetailActivity with that row's id. Because loading happens in
 * onResume, coming back from either screen fetches the list again. initView must run before
 * initData, which attaches listeners to the views it found.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/**  
 * 供需对接 Activity
 */
public class DiscoverySupplyDemandActivity extends BaseActivity implements View.OnClickListener {
    private ImageView       back;
    private ImageButton     search_btn;
    private TextView        title;
    private RelativeLayout  norecordRL;
    
    private PullToRefreshListView           list;
    /**
     * Never changed in the shown code, so each successful fetch clears models before the new rows
     * are added.
     */
    private boolean                         isDown = true;
    /**
     * Same instance the adapter renders and the row-click handler indexes into, so both always see
     * the latest fetch.
     */
    private List<DiscoverySupplyDemandModel>   models = new ArrayList<DiscoverySupplyDemandModel>();
    private CommonAdapter<DiscoverySupplyDemandModel>  adapter;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_supplydemand_activity);
        
        initView();
        initData();
    }
    
    @Override
    protected void onResume() {
        // Runs on every resume, so a post added on the add screen appears when the user returns
        // here.
        new GetSupplyDemandListTask().execute();   
        super.onResume();
    } 
    
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        search_btn = (ImageButton) findViewById(R.id.search_btn);
        
        norecordRL = (RelativeLayout) findViewById(R.id.supplydemand_norecord);
        back = (ImageView) findViewById(R.id.back_img);
        list = (PullToRefreshListView) findViewById(R.id.supplydemandlist);
        
    }
    
    private void initData() {
        setAdapter();
        
        title.setText("供需对接");
        
        // Reuses the header's search-button slot as an add control by swapping its drawable and
        // making it visible.
        search_btn.setBackground(getResources().getDrawable(R.drawable.add));
        search_btn.setVisibility(View.VISIBLE);
        
        search_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only opens the add screen; the new post shows up through the reload that
                // onResume triggers on return.
                startActivity(new Intent(mContext,DiscoverySupplyDemandAddActivity.class));
            }
        });
        
        back.setOnClickListener(this);
        
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                
                
            }
        });
        list.setAdapter(adapter);
        list.getRefreshableView().setDividerHeight(10);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent oIntent = new Intent(mContext,DiscoverySupplyDemandDetailActivity.class);
                // The click position counts the pull-to-refresh header row as position 0, so
                // position 1 maps to models index 0.
                oIntent.putExtra("supplyDemandId", models.get(position-1).getsupplyDemandId());
                startActivity(oIntent);
            }
        });
    }
    
    private void setAdapter(){
        adapter = new CommonAdapter<DiscoverySupplyDemandModel>(mContext, models, R.layout.discovery_supplydemand_record_item) {
            
            @Override
            public void convert(ViewHolder helper, DiscoverySupplyDemandModel t) {
                helper.setText(R.id.supplydemand_title, t.getSupplyDemandTitle());
                helper.setText(R.id.supplydemand_type, t.getIndustryName());
                
                // Type "1" sets R.drawable.gong and type "2" sets R.drawable.xu; for any other
                // type the row's image is left as it is.
                if (t.getSupplyDemandType().equals("1")) {
                    helper.setImageResource(R.id.supplydamnd_image, R.drawable.gong);
                } else if(t.getSupplyDemandType().equals("2")) {
                    helper.setImageResource(R.id.supplydamnd_image, R.drawable.xu);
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
        }
    }
    
    class GetSupplyDemandListTask extends AsyncTask<Void, Void, NetListResponse<DiscoverySupplyDemandModel>>{

        @Override
        protected NetListResponse<DiscoverySupplyDemandModel> doInBackground(Void... params) {
            NetListResponse<DiscoverySupplyDemandModel> response = null;
            try{
                DiscoverySupplyDemandManager manager = new DiscoverySupplyDemandManager();
                // The arguments are fixed, so every call asks for the same list; an exception is
                // caught and leaves response null.
                response =  manager.supplyDemandList("2", "0", "0", "0");
            }catch(Exception e){
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(NetListResponse<DiscoverySupplyDemandModel> result) {
            closeProgressDialog();
            // A null result from a caught exception changes nothing on screen apart from closing
            // the dialog.
            if(result != null){
                if(result.isSuccess()){
                    List<DiscoverySupplyDemandModel> reListModelData = result.getList();
                    
                    if(isDown){
                        models.clear();
                    }
                    
                    // With isDown true, models now holds exactly this response's rows, e.g. 4
                    // fetched rows gives a list of 4.
                    models.addAll(reListModelData);
                    if(models.size() > 0){
                        adapter.notifyDataSetChanged();
                        list.setVisibility(View.VISIBLE);
                        norecordRL.setVisibility(View.GONE);
                        
                        list.onRefreshComplete();
                        
                        // Fewer than 10 rows (e.g. 6) allow only pull-down from the top; 10 or
                        // more (e.g. 15) also enable pulling up at the bottom.
                        if(models.size() < 10){
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }else{
                        list.setVisibility(View.GONE);
                        norecordRL.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A failed response is treated like an empty one: the list is hidden and the
                    // no-record layout shown, even if rows from an earlier fetch were on screen.
                    list.setVisibility(View.GONE);
                    norecordRL.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(result);
        }
    }
    
    
    
    
}
