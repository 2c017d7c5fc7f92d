/*
 * Shows the pending contact invitations held in Constants.ContactInvitedList, one row per
 * invitation, each row filled by a background user-detail lookup. Accepting a row sends the app
 * server's addFriend request, then calls the Hyphenate acceptInvitation, stores the user with
 * DBManager, removes the invitation and reloads. Declining calls declineInvitation on a plain
 * thread, then removes the invitation and reloads the same way. Rows in infos are matched to
 * invitations by position, so infos and the invitation list must stay in the same order. The
 * static newFriendActivity field exposes the live instance while it exists.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private ListView list;
    private ImageView add;
    private RelativeLayout addPhoneMember;

    private CommonAdapter<UserInfo> adapter;

    /**
     * Holds the running instance. onCreate sets it, and onDestroy clears it only if it still
     * points here, so destroying an older instance never clears a newer one.
     */
    public static NewFriendActivity newFriendActivity;

    /**
     * Rows shown by the adapter. Index i holds the details for invitation i of ContactInvitedList
     * and is filled by getUserInfoDetailTask.
     */
    private List<UserInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfriendactivity);
        newFriendActivity = this;
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_img);
        list = (ListView) findViewById(R.id.list);
        add = (ImageView) findViewById(R.id.search_btn);
        addPhoneMember = (RelativeLayout) findViewById(R.id.addPhoneMember);
    }

    private void initData() {
        setAdapter();
        title.setText("新的朋友");
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.tianjian);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        addPhoneMember.setOnClickListener(this);
        // Starts one lookup per invitation, in list order. Each task adds its row on the UI thread
        // when its result arrives.
        for (int i=0;i<Constants.ContactInvitedList.size();i++) {
            new getUserInfoDetailTask(i).execute();
        }
        // The tasks' onPostExecute runs on the UI thread, so no row can be added before this
        // method returns and the adapter is bound.
        list.setAdapter(adapter);
    }

    private void setAdapter() {
        adapter = new CommonAdapter<UserInfo>(mContext, infos, R.layout.item_addnewfriend) {
            @Override
            public void convert(final ViewHolder holder, UserInfo t) {
                holder.setImageResourceByUrlCircle(R.id.headIcon, t.getUserPic());
                holder.setText(R.id.name, t.getUserName());
                // The account text comes from the invitation list at this row's position, not from
                // t, so it depends on infos and the invitation list sharing the same order.
                holder.setText(R.id.account, Constants.ContactInvitedList.get(holder.getPosition()));
                holder.setOnClickListener(R.id.accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is tapped, not when the row is
                        // bound, because holders are reused for different rows.
                        new addFriendTask(holder.getPosition()).execute();
                    }
                });
                holder.setOnClickListener(R.id.refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            /**
                             * 拒绝好友请求
                             */
                            final String username = Constants.ContactInvitedList.get(holder.getPosition());
                            // The SDK call blocks, so it runs off the UI thread. The username is
                            // read before the thread starts, and the list change and toast are
                            // posted back with runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //参数为要拒绝的好友username
                                        EMClient.getInstance().contactManager().declineInvitation(username);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Constants.ContactInvitedList.remove(username);
                                                refresh();
                                            }
                                        });
                                    } catch (HyphenateException e) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                ToastUtils.show(mContext, "拒绝失败");
                                            }
                                        });
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // If a newer instance was created before this one is destroyed, the field keeps pointing
        // at the newer one.
        if (newFriendActivity == this) {
            newFriendActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.search_btn:
                startActivity(new Intent(mContext, SearchNewFriendActivity.class));
                break;
            case R.id.addPhoneMember:
                startActivity(new Intent(mContext, PhoneFriendActivity.class));
                break;
        }
    }

    /**
     * Looks up details for invitation index i. The index is read again in doInBackground, so the
     * invitation list must still have that index when the task runs.
     */
    class getUserInfoDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

        int i;

        public getUserInfoDetailTask(int i){
            this.i = i;
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // Any exception yields a null response, which onPostExecute shows as an empty row
                // without a message.
                response = new UserInfoManager().getUserInfoDetail(Constants.ContactInvitedList.get(i), "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // Only the task for index 0 clears old rows; every change redraws.
            // Default AsyncTask.execute() runs these tasks one at a time in start order,
            // which this relies on.
            if (i==0){
                infos.clear();
                adapter.notifyDataSetChanged();
            }
            // A failed request still adds an empty row, so each row stays at its invitation's
            // index.
            UserInfo userInfo = new UserInfo();
            if (result != null) {
                if (result.isSuccess()) {
                    userInfo = (UserInfo) result.getCommobj();
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            infos.add(userInfo);
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
    class addFriendTask extends AsyncTask<Void, Void, BaseNetResponse> {

        int position;
        String username;
        UserInfo userInfo;
        boolean accepted;

        public addFriendTask(int position){
            this.position = position;
            // Both values are read on the UI thread when the row is tapped, so list changes during
            // the request don't change which invitation is accepted.
            this.username = Constants.ContactInvitedList.get(position);
            this.userInfo = infos.get(position);
        }

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                // The Hyphenate invitation is accepted only after the server's addFriend succeeds.
                // accepted records that both steps passed.
                response = new UserInfoManager().addFriend(username);
                if (response != null && response.isSuccess()) {
                    EMClient.getInstance().contactManager().acceptInvitation(username);
                    accepted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse result) {
            // For example, if addFriend succeeds but acceptInvitation throws, the response is
            // still successful while accepted stays false. That shows "好友添加成功" and then "添加失败",
            // and the invitation is kept.
            if (result != null) {
                if (result.isSuccess()) {
                    ToastUtils.show(mContext, "好友添加成功");
                    /**
                     * 同意好友请求
                     */
                    if (accepted) {
                        DBManager dbManager = new DBManager(mContext);
                        // userInfo was taken from the tapped row when the task was created, so this
                        // stores the row the user tapped.
                        dbManager.insertUserData(userInfo);

                        Constants.ContactInvitedList.remove(username);
                        refresh();
                    } else {
                        ToastUtils.show(mContext, "添加失败");
                    }
                } else {
                    ToastUtils.show(mContext, result.getCause());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reloads rows from the current invitation list. When the list is empty, no task with index 0
     * runs to clear the old rows, so they are cleared here. Activity.runOnUiThread lets other
     * threads call this, and it runs at once when already on the UI thread.
     */
    public void refresh() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (Constants.ContactInvitedList.size()==0){
                        infos.clear();
                        adapter.notifyDataSetChanged();
                    }else {
                        for (int i=0;i<Constants.ContactInvitedList.size();i++) {
                            new getUserInfoDetailTask(i).execute();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
