/*
 * Lists the current user's groups ten per page in a pull-to-refresh list, with a footer that opens
 * group creation and a title-bar action that opens search. pageNum and isDown are shared by the
 * refresh listener, onResume and groupListTask. Together they decide which page is requested and
 * whether the result replaces or extends groupModels. Each resume reloads page 1 behind a progress
 * dialog, pulling down reloads page 1, and pulling up requests the next page. Tapping a row opens
 * that group's detail by team id.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.zalmedor.XINSHOW.model.GroupModel;
import com.zalmedor.XINSHOW.net.manager.GroupManager;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组管理
 */
public class GroupAdministrationActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private PullToRefreshListView groupList;
    private CommonAdapter<GroupModel> groupAdapter;
    private TextView title;
    private TextView detail;
    /**
     * Backing list for groupAdapter; it is cleared and appended in place and then announced with
     * notifyDataSetChanged.
     */
    private List<GroupModel> groupModels=new ArrayList<>();
    /**
     * pageNum is sent to the server as a string; isDown true means the next result replaces the
     * list, and false means it is appended.
     */
    private int pageNum=1;
    private PullToRefreshBase.Mode CurrentMode;
    private boolean isDown=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupadministrationactivity);
        initView();
        initData();
    }
    private void initView(){
        back= (ImageView) findViewById(R.id.back_img);
        title= (TextView) findViewById(R.id.title);
        detail= (TextView) findViewById(R.id.detils);
        groupList= (PullToRefreshListView) findViewById(R.id.list);
    }
    private void initData(){
        setAdapter();
        title.setText("小组管理");
        back.setOnClickListener(this);
        detail.setText("搜索");
        detail.setVisibility(View.VISIBLE);
        detail.setOnClickListener(this);
        // The footer is inflated without a parent and carries the "create group" entry.
        View view= LayoutInflater.from(mContext).inflate(R.layout.footview,null);
        LinearLayout addParty= (LinearLayout) view.findViewById(R.id.addParty);
        ImageView img= (ImageView) view.findViewById(R.id.img);
        img.setImageResource(R.drawable.tianjialan);
        TextView text= (TextView) view.findViewById(R.id.text);
        text.setText("创建小组");
        text.setTextColor(Color.parseColor("#3497FE"));
        addParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,BuildGroupActivity.class));
            }
        });
        // The footer is added before the adapter is set below, which older Android list views
        // require.
        groupList.getRefreshableView().addFooterView(view);
        groupList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                CurrentMode=refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //下拉刷新操作
                if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    pageNum=1;
                    isDown=true;
                }else{//上拉加载更多
                    // The page number advances before the request and is rolled back in
                    // onPostExecute if the request fails.
                    pageNum+=1;
                    isDown=false;
                }
                new groupListTask().execute();
            }
        });
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions counting one leading row before the data, so position
                // 1 maps to groupModels index 0.
                startActivity(new Intent(mContext,GroupDetailActivity.class).putExtra("teamId",groupModels.get(position-1).getTeamId()));
            }
        });
    }
    private void setAdapter(){
        groupAdapter=new CommonAdapter<GroupModel>(mContext,groupModels,R.layout.item_group) {

            @Override
            public void convert(ViewHolder holder, GroupModel t) {
                holder.setText(R.id.groupName,t.getTeamName());
                holder.setText(R.id.groupId,"小组ID："+t.getTeamId());
            }
        };
    }
    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after creating a group. It starts again
        // from page 1.
        super.showProgressDialog("加载中...",mContext, null, true);
        pageNum=1;
        isDown=true;
        new groupListTask().execute();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.detils:
                startActivity(new Intent(mContext,SearchActivity.class));
                break;
        }
    }
    //获取小组列表
    class groupListTask extends AsyncTask<Void, Void, NetListResponse<GroupModel>> {

        @Override
        protected NetListResponse<GroupModel> doInBackground(Void... params) {
            NetListResponse<GroupModel> result=null;
            try {
                // The page size "10" matches the threshold used below to decide whether pulling up
                // is allowed.
                result=new GroupManager().groupList(Constants.userInfo.getUserId(),"10",pageNum+"");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<GroupModel> result) {
            closeProgressDialog();
            if(result!=null){
                if (result.isSuccess()){
                    List<GroupModel> list=result.getList();
                    if (isDown){
                        groupModels.clear();
                    }
                    groupModels.addAll(list);
                    groupAdapter.notifyDataSetChanged();
                    groupList.onRefreshComplete();
                    // The check uses the total loaded count, not the size of the last page. For
                    // example, a first page of 7 allows only pull-down, while pages of 10 and 3
                    // give 13 and keep both directions enabled.
                    if (groupModels.size() < 10) {
                        groupList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        groupList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }else {
                    ToastUtils.show(mContext,result.getCause());
                }
            }else {
                ToastUtils.show(mContext,"加载失败");
            }
            // Covers both the null and the unsuccessful case: a failed load-more gives back its
            // page number, and the refresh indicator is always stopped.
            if (result==null||!result.isSuccess()){
                if (!isDown){
                    pageNum-=1;
                }
                groupList.onRefreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
