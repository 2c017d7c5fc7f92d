/*
 * Shows the groups the signed-in user has joined as a filterable list, and each row opens that
 * group's chat. Loading runs in two stages. getGroupContactlistTask fetches the joined groups from
 * the Hyphenate server, clears contactList and starts one getGroupTask per group. Each
 * getGroupTask fetches its group's members and appends the row when it finishes, so rows appear in
 * completion order, not in server order. The two stages share loadGeneration, so a reload started
 * by refresh() drops member results still arriving from an earlier load. The static
 * contactlistActivity lets other screens reload or close this one.
 */
package com.zalmedor.XINSHOW.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.adatper.GroupContactAdapter;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.domain.User;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.utils.UserUtils;
import com.zalmedor.XINSHOW.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;

public class GroupChatActivity extends BaseActivity {

    private ImageView back;
    private TextView build;
    private TextView title;

    private GroupContactAdapter adapter;
    /**
     * Backs the adapter and is indexed by list position on item clicks; this class changes it only
     * in the tasks' onPostExecute, on the main thread.
     */
    private List<User> contactList;
    private ListView listView;
    private boolean hidden;
    EditText query;
    private Sidebar sidebar;
    private InputMethodManager inputMethodManager;
    private int pstion;
    /**
     * Counts list loads so per-group tasks can tell they are stale. Example: load 1 sets it to 1
     * and starts tasks holding 1; if a refresh bumps it to 2 before they finish, their rows are
     * discarded.
     */
    private int loadGeneration;
    /**
     * The live instance that other screens call refresh() or shutdown() on; it is set in onCreate
     * and cleared in onDestroy.
     */
    public static GroupChatActivity contactlistActivity;
    private String userId;
    private DBManager dbManager;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchatactivity);
        // Keeps the keyboard closed on entry even though the query field is on screen.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mContext = this;
        contactlistActivity = this;
        dbManager = new DBManager(mContext);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed keeps its registration.
        if (contactlistActivity == this) {
            contactlistActivity = null;
        }
        super.onDestroy();
    }

    private void initView(){
        build = (TextView)findViewById(R.id.detils);
        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back_img);

        build.setText("新建");
        build.setVisibility(View.VISIBLE);
        title.setText("群聊");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        build.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BuildGroupChatActivity.class));
            }
        });
        contactList = new ArrayList<User>();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.list);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        adapter = new GroupContactAdapter(mContext, R.layout.row_contact, contactList);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        query = (EditText) findViewById(R.id.query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke reruns the adapter's filter with the new text, narrowing the rows
                // the list shows.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // 2 = group chat
                intent.putExtra("chatType", 2);
                // The row's yzxId holds the group id, so the chat opens on that group.
                intent.putExtra("userId", contactList.get(position).getYzxId());
                startActivity(intent);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is dismissed.
                return false;
            }
        });
        registerForContextMenu(listView);
        // Starts the first load; rows appear only as each group's member fetch completes.
        new getGroupContactlistTask().execute();
    }

    /**
     * Called by GroupChatDetailActivity after a group is dissolved, to close this list.
     */
    public void shutdown(){
        GroupChatActivity.this.finish();
    }

    /**
     * Fetches one group's full record in the background so its member list is stored on the row
     * before the row is added.
     */
    class getGroupTask extends AsyncTask<Void, Void, EMGroup> {
        String groupId;
        User user = null;
        int i;
        int size;
        /**
         * Read when the task is built, which the list task does right after bumping
         * loadGeneration, so the field holds that load's number.
         */
        int generation = loadGeneration;

        public getGroupTask(String groupId, User user, int i, int size){
            this.groupId = groupId;
            this.user = user;
            this.i = i;
            this.size = size;
        }
        @Override
        protected EMGroup doInBackground(Void... params) {
            EMGroup emGroup = null;
            try {
                // A failure is printed and yields null, so that group's row is left out of the
                // list.
                emGroup = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return emGroup;
        }

        @Override
        protected void onPostExecute(EMGroup emGroup) {
            // Adds the row only if the fetch succeeded and no newer load has started since.
            // Otherwise a row from an older load would reappear after contactList was cleared.
            if (emGroup != null && generation == loadGeneration) {
                user.setMembers(emGroup.getMembers());
                contactList.add(user);
                // Every task notifies the adapter as soon as its row is added.
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(emGroup);
        }
    }

    /**
     * Called by GroupChatDetailActivity after the user leaves a group. AsyncTask.execute must run
     * on the main thread, so the reload is posted there.
     */
    public void refresh(){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getContactList();
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every group the user has joined. A failure is printed and leaves null, and
     * onPostExecute then still clears the list, so it shows empty.
     */
    class getGroupContactlistTask extends AsyncTask<Void, Void, List<EMGroup>> {
        @Override
        protected List<EMGroup> doInBackground(Void... params) {
            List<EMGroup> groups = null;
            try {
                groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return groups;
        }

        @Override
        protected void onPostExecute(List<EMGroup> emGroups) {
            // Bumped before any new per-group task is built, so only those tasks carry the new
            // number.
            loadGeneration++;
            // Clears and redraws at once, so the list stays empty until the first group's members
            // arrive.
            contactList.clear();
            adapter.notifyDataSetChanged();
            if (emGroups != null) {
                for (int i = 0; i < emGroups.size(); i++) {
                    User user = new User();
                    user.setYzxId(emGroups.get(i).getGroupId());
                    user.setName(emGroups.get(i).getGroupName());
                    // Each group gets its own member fetch; with N groups, N tasks are queued and
                    // their rows arrive one by one.
                    new getGroupTask(emGroups.get(i).getGroupId(), user, i, emGroups.size()).execute();
                }
            }
            super.onPostExecute(emGroups);
        }
    }

    private void getContactList() {
        new getGroupContactlistTask().execute();
    }

    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Derives the index letter for a user. It uses the remark if one is set, otherwise the user
     * name, trimmed. Examples: "alice" gives "A" and "8ball" gives "#". A first character whose
     * letter falls outside a–z also gives "#", as does an empty name. If UserUtils finds no
     * UserInfo, the header is left unchanged.
     */
    @SuppressLint("DefaultLocale")
    protected void setUserHearder(String username, User user) {
        UserInfo info = UserUtils.getUserInfo(mContext, username);
        if (info != null){
            String headerName = null;
            if (!TextUtils.isEmpty(info.getRemark())) {
                headerName = info.getRemark();
            } else {
                headerName = info.getUserName();
            }
            if (StringUtil.isNotEmpty(headerName)) {
                headerName = headerName.trim();
                // The special new-friends entry gets an empty header.
                if (username.equals("item_new_friends")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    // Converts the first character to pinyin tokens and keeps the first letter of
                    // the first token's target, uppercased. A Chinese first character therefore
                    // yields the first letter of its pinyin.
                    user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
            }else {
                user.setHeader("#");
            }
        }
    }

    public void back(View view) {
        finish();
    }

}
