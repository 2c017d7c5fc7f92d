/*
 * Shows a group's name and member grid, and lets the user open a member, open the member-editing
 * screen, or leave or dissolve the group. Each onResume refetches the group from the Hyphenate
 * server and rebuilds infos from the local database, adding two trailing null entries for the add
 * and remove tiles. The same step sets the bottom button's label by comparing the group owner with
 * the signed-in account. That label then acts as the ownership flag: the adapter shows the remove
 * tile, and onClick picks dissolve over leave, only when the label reads the owner's text. Leaving
 * or dissolving runs on a background task, then closes the related chat and group screens through
 * their static instances.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.CommonAdapter;
import com.zalmedor.XINSHOW.adatper.ViewHolder;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;
import com.zalmedor.XINSHOW.net.model.BaseNetResponse;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupChatDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private TextView groupName;
    private MyGridView gridView;
    /**
     * Holds the members followed by two null entries once loaded; the grid and its click handler
     * both expect the last two positions to be those entries.
     */
    private List<UserInfo> infos = new ArrayList<UserInfo>();
    private CommonAdapter<UserInfo> adapter;
    private Button out;
    private DBManager dbManager;
    /**
     * Set to "1" when the signed-in account owns the group and "2" otherwise; null until the first
     * load; passed on to the member-editing screen.
     */
    private String isOwner;

    /**
     * The live instance that other screens call refresh() on; onDestroy clears it only if it still
     * points here.
     */
    public static GroupChatDetailActivity groupChatDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchatdetailactivity);
        groupChatDetailActivity = this;
        initView();
        initDate();
    }

    @Override
    protected void onDestroy() {
        if (groupChatDetailActivity == this) {
            groupChatDetailActivity = null;
        }
        super.onDestroy();
    }

    private void initView(){
        dbManager = new DBManager(mContext);
        title = (TextView)findViewById(R.id.title);
        groupName = (TextView)findViewById(R.id.groupName);
        back = (ImageView)findViewById(R.id.back_img);
        gridView = (MyGridView)findViewById(R.id.memberGrid);
        out = (Button)findViewById(R.id.out);
    }

    private void initDate(){
        setAdapter();
        title.setText("聊天信息");
        // The title comes from the intent extra, not from the server record fetched later.
        groupName.setText(getIntent().getStringExtra("groupName"));
        back.setOnClickListener(this);
        out.setOnClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Example with 3 members: infos has 5 entries, so positions 0–2 open a member,
                // position 3 (size−2) opens the editor with type "1", and position 4 (size−1)
                // opens it with type "2".
                if (position < infos.size()-2){
                    startActivity(new Intent(mContext, FriendDetailActivity.class)
                            .putExtra("userAccount", infos.get(position).getUserAccount()));
                }else if (position == infos.size() - 2){
                    Bundle bundle = new Bundle();
                    // The whole list is passed, including the two null entries; the cast holds
                    // because infos is an ArrayList.
                    bundle.putSerializable("infos", (Serializable) infos);
                    startActivity(new Intent(mContext, EditGroupMemberActivity.class)
                            .putExtra("type", "1")
                            .putExtras(bundle)
                            .putExtra("groupId", getIntent().getStringExtra("groupId"))
                            .putExtra("isOwner", isOwner));
                }
                else if (position == infos.size() - 1){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("infos", (Serializable) infos);
                    startActivity(new Intent(mContext, EditGroupMemberActivity.class)
                            .putExtra("type", "2")
                            .putExtras(bundle)
                            .putExtra("groupId", getIntent().getStringExtra("groupId"))
                    .putExtra("isOwner", isOwner));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Rebuilds the grid from the server each time this screen comes back into view, not only
        // on first creation.
        new getGroupTask().execute();
        super.onResume();
    }

    class getGroupTask extends AsyncTask<Void, Void, EMGroup>{
        @Override
        protected EMGroup doInBackground(Void... params) {
            EMGroup emGroup = null;
            try {
                // A failure is printed and returns null, which leaves the grid, the button label
                // and isOwner unchanged.
                emGroup = EMClient.getInstance().groupManager().getGroupFromServer(getIntent().getStringExtra("groupId"));
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return emGroup;
        }

        @Override
        protected void onPostExecute(EMGroup emGroup) {
            if (emGroup != null){
                // Cleared only after a successful fetch, so a failed reload keeps the previous
                // grid.
                infos.clear();
                // The label is set before notifyDataSetChanged below because convert reads it to
                // decide whether to show the remove tile.
                if (emGroup.getOwner().equals(Constants.userInfo.getUserAccount())){
                    out.setText("解散群组");
                    isOwner = "1";
                }else {
                    out.setText("删除并退出");
                    isOwner = "2";
                }
                for (int i = 0; i < emGroup.getMembers().size(); i++){
                    // Member rows come from the local database, keyed by member id and group id; a
                    // member it doesn't hold (a group formed after sign-in) shows by its account.
                    UserInfo info = dbManager.queryUserByUserIdAndGroupId(emGroup.getMembers().get(i), getIntent().getStringExtra("groupId"));
                    if (StringUtil.isEmpty(info.getUserAccount())) {
                        info.setUserAccount(emGroup.getMembers().get(i));
                        info.setUserName(emGroup.getMembers().get(i));
                    }
                    infos.add(info);
                }
                // two trailing placeholders for the add and remove buttons
                infos.add(null);
                infos.add(null);
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(emGroup);
        }
    }

    /**
     * Posts the reload to the main thread, where AsyncTask.execute must be called.
     */
    public void refresh(){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new getGroupTask().execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the grid adapter over infos. Each cell's look is chosen by its position, not by its
     * item, because the last two items are null.
     */
    private void setAdapter(){
        adapter = new CommonAdapter<UserInfo>(mContext, infos, R.layout.item_grouphead) {
            @Override
            public void convert(ViewHolder helper, UserInfo item) {
                // Member cells load the picture from its URL and show the name.
                if (helper.getPosition() < infos.size() - 2){
                    helper.setImageResourceByUrl(R.id.headIcon, item.getUserPic());
                    helper.setText(R.id.name, item.getUserName());
                    helper.setVisible(R.id.name, true);
                }else if (helper.getPosition() == infos.size() - 2){
                    helper.setImageResource(R.id.headIcon, R.drawable.jia);
                    helper.setVisible(R.id.name, false);
                }else if (helper.getPosition() == infos.size() - 1){
                    // The remove tile is hidden unless the button carries the owner's label set in
                    // getGroupTask.
                    if (out.getText().toString().equals("解散群组")){
                        helper.setVisible(R.id.headIcon,true);
                        helper.setImageResource(R.id.headIcon, R.drawable.jian);
                        helper.setVisible(R.id.name, false);
                    }else {
                        helper.setVisible(R.id.headIcon,false);
                        helper.setImageResource(R.id.headIcon, R.drawable.jian);
                        helper.setVisible(R.id.name, false);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.out:
                // Owners dissolve the group; everyone else leaves it.
                if (out.getText().toString().equals("解散群组")) {
                    new deleteGroupTask().execute();
                }else {
                    new DeleteGroupUser().execute();
                }
                break;
        }
    }

    /**
     * Removes the signed-in user from the group on the app server, then leaves it on Hyphenate. A
     * server failure is printed and ignored; only the Hyphenate result decides what happens next.
     */
    class DeleteGroupUser extends AsyncTask<Void, Void, BaseNetResponse> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main-thread callback.
         */
        boolean left;

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                response = new UserInfoManager().delgroupusers(getIntent().getStringExtra("groupId"), Constants.userInfo.getUserAccount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                EMClient.getInstance().groupManager().leaveGroup(getIntent().getStringExtra("groupId"));
                // Reached only if leaveGroup did not throw.
                left = true;
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse baseNetResponse) {
            // If leaving failed, the chat screen is not closed, the list is not refreshed and this
            // screen stays open.
            if (left) {
                // On success the open chat is closed and the group list is reloaded so the group
                // drops out, and then this screen closes.
                if (ChatActivity.activityInstance != null)
                    ChatActivity.activityInstance.finish();
                if (GroupChatActivity.contactlistActivity != null)
                    GroupChatActivity.contactlistActivity.refresh();
                finish();
            }
            super.onPostExecute(baseNetResponse);
        }
    }

    /**
     * Deletes the group on the app server, then destroys it on Hyphenate. As when leaving, a
     * server failure is only printed, and only the Hyphenate call sets the flag checked
     * afterwards.
     */
    class deleteGroupTask extends AsyncTask<Void, Void, BaseNetResponse> {

        /**
         * Follows the same background-write, main-thread-read pattern as left in DeleteGroupUser.
         */
        boolean destroyed;

        @Override
        protected BaseNetResponse doInBackground(Void... params) {
            BaseNetResponse response = null;
            try {
                response = new UserInfoManager().deleteGroup(getIntent().getStringExtra("groupId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                EMClient.getInstance().groupManager().destroyGroup(getIntent().getStringExtra("groupId"));
                destroyed = true;
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseNetResponse baseNetResponse) {
            // After dissolving, the chat, friend and group-list screens are closed rather than
            // refreshed, and MainActivity is opened with a "chat" extra of "groupChat". If
            // destroyGroup failed, no screen is closed.
            if (destroyed) {
                if (ChatActivity.activityInstance != null)
                    ChatActivity.activityInstance.finish();
                if (FriendActivity.contactlistActivity != null)
                    FriendActivity.contactlistActivity.shutdown();
                if (GroupChatActivity.contactlistActivity != null)
                    GroupChatActivity.contactlistActivity.shutdown();
                startActivity(new Intent(mContext, MainActivity.class).putExtra("chat","groupChat"));
                finish();
            }
            super.onPostExecute(baseNetResponse);
        }
    }
}
