/*
 * Lets the user pick people for a selection kept in the shared static list Constants.checkMembers,
 * either a whole joined chat group at once or single contacts. Joined groups come from the
 * Hyphenate server through getGroupContactlistTask, which starts one getGroupTask per group to
 * load its member ids. Contacts come from the server through getContactlistTask and are turned
 * into User rows by DBManager. Checking or unchecking a group edits checkMembers at once, while a
 * friend's checkbox only flips its flag until the done button merges everything into checkMembers,
 * sets result code 2 and closes the screen.
 */
package com.zalmedor.XINSHOW.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalmedor.XINSHOW.domain.User;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.widget.CartListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckMemberActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, sure;
    private ImageView back;
    private CartListView groupListView, friendListView;
    /**
     * One UserInfo per joined group, holding its id, name and member ids; isCheck means the whole
     * group is selected.
     */
    private List<UserInfo> groupList = new ArrayList<UserInfo>();
    /**
     * Contacts resolved from the local database; the check flag marks a friend as picked, but
     * checkMembers only follows friend taps when the done button is pressed.
     */
    private List<User> friendList = new ArrayList<User>();
    private CommonAdapter<UserInfo> groupAdapter;
    private CommonAdapter<User> friendAdapter;
    /**
     * Created in initView and used when the contacts task finishes, to map contact ids to User
     * objects.
     */
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkmemberactivity);
        // initView must run first because initData uses the views it finds.
        initView();
        initData();
    }

    private void initView() {
        dbManager = new DBManager(mContext);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_img);
        groupListView = (CartListView) findViewById(R.id.groupList);
        friendListView = (CartListView) findViewById(R.id.friendList);
        sure = (TextView) findViewById(R.id.detils);
    }

    private void initData() {
        // Builds both adapters; this must happen before they are attached to the list views below.
        setAdapter();
        sure.setVisibility(View.VISIBLE);
        sure.setText("完成");
        title.setText("选择人员");
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        groupListView.setAdapter(groupAdapter);
        friendListView.setAdapter(friendAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "1" tells CheckGroupMemberActivity the group is already fully selected, "2" that
                // it is not.
                String allCheck;
                if (groupList.get(position).isCheck()) {
                    allCheck = "1";
                } else {
                    allCheck = "2";
                }
                // Opens the member picker for the tapped group with request code 1, passing its
                // member ids, name and id.
                startActivityForResult(new Intent(mContext, CheckGroupMemberActivity.class).putStringArrayListExtra(
                        "members", (ArrayList<String>) groupList.get(position).getMember()).putExtra("title", groupList.get(position).getGroupName()).putExtra("groupId", groupList.get(position).getGroupId()).putExtra("allCheck", allCheck), 1);
            }
        });
        // The two loads run independently, so either list may fill first.
        new getGroupContactlistTask().execute();
        new getContactlistTask().execute();
    }

    @Override
    protected void onResume() {
        // Re-marks friends whose id is in the shared selection so that changes to it made while
        // another screen was on top show here; it only sets checks and never clears them, and it
        // changes nothing while friendList is still empty.
        for (int i = 0; i < friendList.size(); i++) {
            for (int j = 0; j < Constants.checkMembers.size(); j++) {
                if (friendList.get(i).getYzxId().equals(Constants.checkMembers.get(j))) {
                    friendList.get(i).setCheck(true);
                }
            }
        }
        friendAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public interface callBack {
        public void callBack();
    }

    private void setAdapter() {
        groupAdapter = new CommonAdapter<UserInfo>(mContext, groupList, R.layout.item_checkmember) {
            @Override
            public void convert(final ViewHolder holder, final UserInfo t) {
                holder.setText(R.id.name, t.getGroupName());
                // The row icon shows whether the whole group is selected.
                if (t.isCheck()) {
                    holder.setImageResource(R.id.check, R.drawable.xuanren_t);
                } else {
                    holder.setImageResource(R.id.check, R.drawable.xuanren_f);
                }
                holder.setOnClickListener(R.id.check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecking a group removes each of its member ids from checkMembers,
                        // even ids picked alone or through another group; e.g. members {a, b} with
                        // selection [b, c] leaves [c].
                        if (t.isCheck()) {
                            groupList.get(holder.getPosition()).setCheck(false);
                            for (int i = 0; i < t.getMember().size(); i++) {
                                for (int j = 0; j < Constants.checkMembers.size(); j++) {
                                    if (Constants.checkMembers.get(j).equals(t.getMember().get(i))) {
                                        Constants.checkMembers.remove(j);
                                    }
                                }
                            }
                            for (int i = 0; i < friendList.size(); i++) {
                                // If the selection is now empty, every friend is unchecked.
                                // Otherwise friends in this group are unchecked, friends still in
                                // the selection are re-checked and the rest keep their current state.
                                if (Constants.checkMembers.size() > 0) {
                                    if (t.getMember().contains(friendList.get(i).getYzxId())) {
                                        friendList.get(i).setCheck(false);
                                    }
                                    for (int j = 0; j < Constants.checkMembers.size(); j++) {
                                        if (friendList.get(i).getYzxId().equals(Constants.checkMembers.get(j))) {
                                            friendList.get(i).setCheck(true);
                                        }
                                    }
                                } else {
                                    friendList.get(i).setCheck(false);
                                }
                            }
                            friendAdapter.notifyDataSetChanged();
                        } else {
                            // Checking a group adds each member id not yet selected, skipping the
                            // signed-in user's own account; e.g. members [me, a, b] with selection
                            // [b] gives [b, a].
                            groupList.get(holder.getPosition()).setCheck(true);
                            for (int i = 0; i < t.getMember().size(); i++) {
                                boolean isIn = false;
                                for (int j = 0; j < Constants.checkMembers.size(); j++) {
                                    if (Constants.checkMembers.get(j).equals(t.getMember().get(i))) {
                                        isIn = true;
                                        break;
                                    }
                                }
                                if (!isIn && !t.getMember().get(i).equals(Constants.userInfo.getUserAccount())) {
                                    Constants.checkMembers.add(t.getMember().get(i));
                                }
                            }
                            // Marks every friend now in the selection; nothing is unchecked on
                            // this path.
                            for (int i = 0; i < friendList.size(); i++) {
                                for (int j = 0; j < Constants.checkMembers.size(); j++) {
                                    if (friendList.get(i).getYzxId().equals(Constants.checkMembers.get(j))) {
                                        friendList.get(i).setCheck(true);
                                    }
                                }
                            }
                            friendAdapter.notifyDataSetChanged();
                        }
                        // Redraws the group rows so the tapped row shows its new icon.
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        friendAdapter = new CommonAdapter<User>(mContext, friendList, R.layout.item_checkmember) {
            @Override
            public void convert(final ViewHolder holder, final User t) {
                // Shows the nickname when it is not empty, else the name.
                holder.setText(R.id.name, StringUtil.isNotEmpty(t.getNick()) ? t.getNick() : t.getName());
                holder.setImageResourceByUrl(R.id.headIcon, StringUtil.getFullUrl(t.getAvatar()));
                if (t.isCheck()) {
                    holder.setImageResource(R.id.check, R.drawable.xuanren_t);
                } else {
                    holder.setImageResource(R.id.check, R.drawable.xuanren_f);
                }
                holder.setOnClickListener(R.id.check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A friend tap only flips the flag; checkMembers is updated from these
                        // flags when the done button is pressed.
                        if (t.isCheck()) {
                            friendList.get(holder.getPosition()).setCheck(false);
                        } else {
                            friendList.get(holder.getPosition()).setCheck(true);
                        }
                        friendAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_img:
            finish();
            break;
        case R.id.detils:
            // Merges every checked group again with the same rule as checking a group, so members
            // already present and the user's own account are never added twice.
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isCheck()) {
                    for (int j = 0; j < groupList.get(i).getMember().size(); j++) {
                        boolean isIn = false;
                        for (int k = 0; k < Constants.checkMembers.size(); k++) {
                            if (Constants.checkMembers.get(k).equals(groupList.get(i).getMember().get(j))) {
                                isIn = true;
                                break;
                            }
                        }
                        if (!isIn && !groupList.get(i).getMember().get(j).equals(Constants.userInfo.getUserAccount())) {
                            Constants.checkMembers.add(groupList.get(i).getMember().get(j));
                        }
                    }
                }
            }
            // Runs after the group merge, so friend flags win: e.g. with group {a, b} checked and
            // friend a unchecked, the selection ends with b but not a.
            for (int i = 0; i < friendList.size(); i++) {
                if (friendList.get(i).isCheck()) {
                    boolean isIn = false;
                    for (int k = 0; k < Constants.checkMembers.size(); k++) {
                        if (Constants.checkMembers.get(k).equals(friendList.get(i).getYzxId())) {
                            isIn = true;
                            break;
                        }
                    }
                    if (!isIn) {
                        Constants.checkMembers.add(friendList.get(i).getYzxId());
                    }
                } else {
                    for (int k = 0; k < Constants.checkMembers.size(); k++) {
                        if (Constants.checkMembers.get(k).equals(friendList.get(i).getYzxId())) {
                            Constants.checkMembers.remove(k);
                        }
                    }
                }
            }
            // Result code 2 tells the caller the picking is done; the chosen ids stay in
            // Constants.checkMembers, since no result intent is set.
            setResult(2);
            finish();
            break;
        }
    }

    /**
     * Loads the contact ids on a background thread; any HyphenateException leaves the result null.
     */
    class getContactlistTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... voids) {
            List<String> usernames = null;
            try {
                // A blocking server call, which is why it runs in doInBackground and not on the
                // main thread.
                usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return usernames;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            Map<String, User> users = null;
            // With no ids the database lookup is skipped and the friend list stays empty.
            if (result != null) {
                users = dbManager.queryUserListByUserId(result);
            }
            if (users != null) {
                Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, User> entry = iterator.next();
                    // The map can hold entries under these two keys, which are not contacts, so
                    // they are left out of the list.
                    if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) {
                        friendList.add(entry.getValue());
                    }
                }
                // Pre-checks friends already in the selection, e.g. ids left there by an earlier
                // visit.
                for (int i = 0; i < friendList.size(); i++) {
                    for (int j = 0; j < Constants.checkMembers.size(); j++) {
                        if (friendList.get(i).getYzxId().equals(Constants.checkMembers.get(j))) {
                            friendList.get(i).setCheck(true);
                        }
                    }
                }
                friendAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Loads one group's members; i is the group's index in the joined list and size is that list's
     * length.
     */
    class getGroupTask extends AsyncTask<Void, Void, EMGroup> {
        String groupId;
        UserInfo user = null;
        int i, size;

        public getGroupTask(String groupId, UserInfo user, int i, int size) {
            super();
            this.groupId = groupId;
            this.user = user;
            this.i = i;
            this.size = size;
        }

        @Override
        protected EMGroup doInBackground(Void... arg0) {
            EMGroup group = null;
            try {
                // Blocking server call for the full group; a failure returns null and the group is
                // left out.
                group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return group;
        }

        protected void onPostExecute(EMGroup result) {
            if (result != null) {
                // The group row is added only once its members are known, so a group whose lookup
                // failed never appears.
                user.setMember(result.getMembers());
                groupList.add(user);
                // The adapter is told about new rows only when the task started for the last group
                // completes with a group.
                if (i == size - 1) {
                    groupAdapter.notifyDataSetChanged();
                }
            }
            super.onPostExecute(result);
        }
    }

    class getGroupContactlistTask extends AsyncTask<Void, Void, List<EMGroup>> {

        @Override
        protected List<EMGroup> doInBackground(Void... voids) {
            List<EMGroup> grouplist = null;
            try {
                grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return grouplist;
        }

        @Override
        protected void onPostExecute(List<EMGroup> result) {
            // Clears old rows before the per-group tasks add new ones.
            groupList.clear();
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    // Each group gets its own UserInfo with id and name here; getGroupTask fills
                    // in its members later.
                    final UserInfo user = new UserInfo();
                    user.setGroupId(result.get(i).getGroupId());
                    user.setGroupName(result.get(i).getGroupName());
                    new getGroupTask(result.get(i).getGroupId(), user, i, result.size()).execute();
                }
            }
            super.onPostExecute(result);
        }
    }
}
