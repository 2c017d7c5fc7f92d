/*
 * Shows the signed-in user's circle messages in a list and lets the user open one, delete one, or
 * clear them all. onCreate binds the views, then initData builds the adapter, wires the click
 * handlers and starts circleMessageListTask. shareCircleModels is shared by the adapter, the click
 * handlers and both tasks. The tasks change it only in onPostExecute, on the main thread, and then
 * notify the adapter. A delete task that succeeds starts a new list task, so the screen shows the
 * server's state again instead of removing the row locally.
 */
package com.zalmedor.XINSHOW.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.net.model.NetListResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMessageActivity extends BaseActivity {
    private TextView title;
    private TextView delAll;
    private ImageView back;
    private ListView listView;
    private CommonAdapter<ShareCircleModel> adapter;
    /**
     * The adapter holds this same list instance, so the tasks change it in place with
     * clear/addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ShareCircleModel> shareCircleModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlemessageactivity);
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        delAll = (TextView) findViewById(R.id.detils);
        back = (ImageView) findViewById(R.id.back_img);
        listView = (ListView) findViewById(R.id.ListView);
    }

    private void initData() {
        // Must run before listView.setAdapter below, because adapter is null until setAdapter
        // creates it.
        setAdapter();
        title.setText("圈子消息");
        delAll.setVisibility(View.VISIBLE);
        delAll.setText("清空");
        listView.setAdapter(adapter);
        delAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示")
                        .setMessage("确定清空所有消息？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear-all sends the current user's id with type "1", while the
                        // long-press handler sends a single message's poNewsId with type "2". Both
                        // go through the same task.
                        new delCircleMessageTask(Constants.userInfo.getUserId(),"1").execute();
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this ListView, so position indexes shareCircleModels
                // directly.
                startActivity(new Intent(mContext,CircleDetailActivity.class).putExtra("shareCircleId",shareCircleModels.get(position).getShareCircleId()));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示")
                        .setMessage("确定删除该条消息？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is captured when the dialog opens and is read again only when
                        // the user confirms.
                        new delCircleMessageTask(shareCircleModels.get(position).getPoNewsId(),"2").execute();
                    }
                }).setNegativeButton("取消", null).create().show();
                // Returning true consumes the long press, so the item click handler does not also
                // open the detail page.
                return true;
            }
        });
        // First load of the list; deletes trigger later reloads.
        new circleMessageListTask().execute();
    }

    private void setAdapter() {
        adapter = new CommonAdapter<ShareCircleModel>(mContext, shareCircleModels, R.layout.item_circlemessage) {
            @Override
            public void convert(ViewHolder holder, ShareCircleModel t) {
                holder.setImageResourceByUrlCircle(R.id.headIcon, t.getUserCPic());
                holder.setImageResourceByUrl(R.id.contentIcon, t.getShareUrl());
                holder.setText(R.id.name,t.getUserName());
                // Rows are recycled, so each branch sets all four views' visibility. For example,
                // a type "1" row shows the comment text and time1, and any other type shows the
                // like icon and time2, with the comment hidden.
                if (t.getType().equals("1")){
                    holder.setVisible(R.id.content,true);
                    holder.setVisible(R.id.time1,true);
                    holder.setVisible(R.id.time2,false);
                    holder.setVisible(R.id.zan,false);
                    holder.setText(R.id.content,t.getCommentContent());
                    holder.setText(R.id.time1,t.getCreateDate());
                }else {
                    holder.setVisible(R.id.content,false);
                    holder.setVisible(R.id.time1,false);
                    holder.setVisible(R.id.time2,true);
                    holder.setVisible(R.id.zan,true);
                    holder.setText(R.id.time2,t.getCreateDate());
                }
            }

        };
    }

    /**
     * Loads the message list off the main thread and replaces shareCircleModels with the result.
     */
    class circleMessageListTask extends AsyncTask<Void, Void, NetListResponse<ShareCircleModel>> {

        @Override
        protected NetListResponse<ShareCircleModel> doInBackground(Void... params) {
            NetListResponse<ShareCircleModel> result = null;
            try {
                result = new ShareCircleManager().circleMessageList("0","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception leaves result null, and onPostExecute then does nothing: no toast, and
            // the list is unchanged.
            return result;
        }

        @Override
        protected void onPostExecute(NetListResponse<ShareCircleModel> result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // Clearing first makes this a full replace, so a reload after a delete drops
                    // rows the server no longer returns.
                    shareCircleModels.clear();
                    shareCircleModels.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends one delete request, either for one message or for all of them, depending on the type
     * it was built with.
     */
    class delCircleMessageTask extends AsyncTask<Void, Void, BaseNetResponse> {

        String poNewsId;
        String type;

        public delCircleMessageTask(String poNewsId,String type) {
            this.poNewsId = poNewsId;
            this.type = type;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse result = null;
            try {
                if (type.equals("1")){
                    result = new ShareCircleManager().delCircleMessage(poNewsId,type);
                }else {
                    result = new ShareCircleManager().delCircleMessage(poNewsId,type);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result here, from an exception, shows a generic failure toast in
            // onPostExecute.
            return result;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // On success the whole list is fetched again instead of removing the row
                    // locally.
                    new circleMessageListTask().execute();
                    ToastUtils.show(mContext, "删除成功");
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            } else {
                ToastUtils.show(mContext, "删除失败");
            }
            super.onPostExecute(result);
        }
    }
}
