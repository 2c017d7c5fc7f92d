/*
 * Shows the user's payment records in a pull-to-refresh list. Each time the screen resumes,
 * GetHaspayfeeListTask fetches records from DiscoveryPayfeeManager on a background thread, and its
 * onPostExecute copies the rows into models. The CommonAdapter built in setAdapter holds that same
 * models list, so new rows appear only after the list is changed and notifyDataSetChanged is
 * called. initView must run before initData, because initData attaches listeners and the adapter
 * to the views that initView looks up. The progress dialog opened in onCreate is closed when the
 * fetch returns, whatever its outcome.
 */
package com.zalmedor.XINSHOW.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.DiscoveryPayfeeModel;
import com.zalmedor.XINSHOW.net.manager.DiscoveryPayfeeManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**  
 * 缴费记录 Activity
 */
public class DiscoveryPayfeeRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView       back;
    private TextView        title;
    private RelativeLayout  norecordRL;
    
    private PullToRefreshListView   list;
    /**
     * Page number sent as the third fetch argument, as a string; it starts at 1 and no shown code
     * changes it.
     */
    private int                     pageNum = 1;
    /**
     * When true, the next successful response replaces models instead of being appended; nothing
     * shown sets it false, so every reload replaces the list.
     */
    private boolean                 isDown = true;
    /**
     * Shared by reference with the adapter; it is changed only in onPostExecute, which runs on the
     * UI thread as the adapter requires.
     */
    private List<DiscoveryPayfeeModel>    models = new ArrayList<DiscoveryPayfeeModel>();
    private CommonAdapter<DiscoveryPayfeeModel>         adapter;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_payfeerecord_activity);
        // Stays visible until onPostExecute of the fetch calls closeProgressDialog.
        this.showProgressDialog("加载中...", mContext, null, true);
        
        initView();
        initData();
    }
    
    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so coming back to this
        // screen always reloads the records.
        new GetHaspayfeeListTask().execute();   
        super.onResume();
    } 
    
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        
        norecordRL = (RelativeLayout) findViewById(R.id.payfeerecord_norecord);
        back = (ImageView) findViewById(R.id.back_img);
        list = (PullToRefreshListView) findViewById(R.id.payfeerecordlist);
    }
    
    private void initData() {
        // The adapter has to exist before list.setAdapter below; otherwise a null adapter would be
        // attached.
        setAdapter();
        
        title.setText("缴费记录");
        back.setOnClickListener(this);
        
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
        });
        list.setAdapter(adapter);
        // Spacing goes on the wrapped ListView, because PullToRefreshListView is a container
        // around it.
        list.getRefreshableView().setDividerHeight(10);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                
            }
        });
    }
    
    private void setAdapter(){
        adapter = new CommonAdapter<DiscoveryPayfeeModel>(mContext, models, R.layout.discovery_payfeerecord_item) {
            
            @Override
            public void convert(ViewHolder helper, DiscoveryPayfeeModel t) {
                helper.setText(R.id.payfee_title, t.getfeeTitle());
                helper.setText(R.id.payfee_total, t.getTotalPrice());
                
                // Code "1" and code "2" each get their own payment-channel label; any other code,
                // such as "0", falls back to the generic other-payment label.
                if (t.getPayType().equals("1")) {
                    helper.setText(R.id.payfee_type, "支付宝支付");
                } else if(t.getPayType().equals("2")) {
                    helper.setText(R.id.payfee_type, "微信支付");
                } else {
                    helper.setText(R.id.payfee_type, "其他支付");
                }
                // Only flag "3" counts as paid; any other value, for example "1", is shown as a
                // failed payment.
                if (t.getPayFlag().equals("3")) {
                    helper.setText(R.id.payfee_status, "支付成功");
                } else {
                    helper.setText(R.id.payfee_status, "支付失败");
                }
                
                helper.setText(R.id.payfee_time, t.getCreateDate());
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
    
    class GetHaspayfeeListTask extends AsyncTask<Void, Void, NetListResponse<DiscoveryPayfeeModel>>{

        @Override
        protected NetListResponse<DiscoveryPayfeeModel> doInBackground(Void... params) {
            NetListResponse<DiscoveryPayfeeModel> response = null;
            try{
                DiscoveryPayfeeManager manager = new DiscoveryPayfeeManager();
                // Any exception leaves response null, and onPostExecute then changes nothing but
                // the dialog.
                response =  manager.haspayfeeList("2", "10", pageNum + "");
            }catch(Exception e){
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(NetListResponse<DiscoveryPayfeeModel> result) {
            closeProgressDialog();
            // A null result only closes the dialog; no toast or empty-state view is shown, and
            // earlier rows stay.
            if(result != null){
                if(result.isSuccess()){
                    List<DiscoveryPayfeeModel> reListModelData = result.getList();
                    
                    if(isDown){
                        models.clear();
                    }
                    
                    // With isDown true, models holds exactly this response's rows, e.g. 3 rows
                    // fetched gives a list of 3.
                    models.addAll(reListModelData);
                    if(models.size() > 0){
                        adapter.notifyDataSetChanged();
                        list.setVisibility(View.VISIBLE);
                        norecordRL.setVisibility(View.GONE);
                        
                        // Stops any running pull animation; it is reached only when there are rows
                        // to show.
                        list.onRefreshComplete();
                        
                        // Fewer than 10 rows (e.g. 7) allow only pull-down from the top; 10 or
                        // more (e.g. 12) also enable pulling up at the bottom.
                        if(models.size() < 10){
                            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }else{
                        // An empty result hides the list and shows the no-record layout instead.
                        list.setVisibility(View.GONE);
                        norecordRL.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A server-side failure shows its cause in a toast and leaves the rows already
                    // on screen.
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }
}
