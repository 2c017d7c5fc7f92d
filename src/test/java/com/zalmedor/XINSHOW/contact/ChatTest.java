/*
 * Tests group chat features against the chat server reached through EMClient: listing and
 * filtering joined groups, creating a group, sending direct and group messages and reading the
 * conversation list, editing members and dissolving, and a member leaving. Expected values are
 * read back from the server, such as the joined group count or a group's member list, instead of
 * being fixed in the test. Groups made in a test get an id from System.nanoTime so runs do not
 * collide on the server. The last test also checks that DBManager keeps one row per user and
 * group.
 */
package com.zalmedor.XINSHOW.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.AddMemberActivity;
import com.zalmedor.XINSHOW.activity.BuildGroupChatActivity;
import com.zalmedor.XINSHOW.activity.ChatActivity;
import com.zalmedor.XINSHOW.activity.EditGroupMemberActivity;
import com.zalmedor.XINSHOW.activity.FriendActivity;
import com.zalmedor.XINSHOW.activity.GroupChatActivity;
import com.zalmedor.XINSHOW.activity.GroupChatDetailActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends ContactTest {
    /**
     * Row 0 of the friend list carries the group chat entry, so its groupChat control is clicked
     * directly.
     */
    private static GroupChatActivity groupChats() {
        FriendActivity friends = start(FriendActivity.class);
        ListView list = friends.findViewById(R.id.list);
        assertTrue(row(list, 0).findViewById(R.id.groupChat).performClick());
        return next(friends, GroupChatActivity.class);
    }

    private static void send(ChatActivity chat, String text) {
        type(chat, R.id.content, text);
        click(chat, R.id.send);
        ListView list = chat.findViewById(R.id.list);
        // The send counts only once the last row shows exactly the sent text.
        waitFor(() -> count(list) > 0 && text(row(list, count(list) - 1), R.id.text).equals(text));
    }

    @Test
    public void listsAndFiltersGroupChats() throws Exception {
        signIn("13800000001");
        GroupChatActivity chats = groupChats();
        ListView list = chats.findViewById(R.id.list);
        // The expected row count comes from the server's joined groups, so the test follows
        // whatever groups the account belongs to.
        int joined = EMClient.getInstance().groupManager().getJoinedGroupsFromServer().size();
        waitFor(() -> count(list) == joined);
        assertTrue(shows(list, R.id.name, "重温入党誓词"));
        // A group row's name ends with its member count in brackets.
        assertTrue(shows(list, R.id.name, "第一党小组(2)"));
        type(chats, R.id.query, "誓词");
        waitFor(() -> count(list) == 1);
        tap(list, 0);
        ChatActivity chat = next(chats, ChatActivity.class);
        // The title starts as "群聊" and is replaced once the group is loaded, so the wait is for it
        // to change.
        waitFor(() -> !text(chat, R.id.title).equals("群聊"));
        assertEquals("重温入党誓词", text(chat, R.id.title));
    }

    @Test
    public void createsAGroupChat() throws Exception {
        signIn("13800000001");
        befriend(RuntimeEnvironment.getApplication(), "13800000002");
        befriend(RuntimeEnvironment.getApplication(), "13800000003");
        GroupChatActivity chats = groupChats();
        click(chats, R.id.detils);
        BuildGroupChatActivity build = next(chats, BuildGroupChatActivity.class);
        EditText name = build.findViewById(R.id.name);
        // A one-character name is refused with the 2-20 length rule before any member screen
        // opens.
        name.setText("周");
        click(build, R.id.detils);
        assertEquals("群组名称长度为2-20", toast());
        name.setText("周末读书会");
        click(build, R.id.detils);
        AddMemberActivity add = next(build, AddMemberActivity.class);
        ListView list = add.findViewById(R.id.list);
        waitFor(() -> shows(list, R.id.name, "李华"));
        click(add, R.id.detils);
        // Confirming with no member ticked is refused.
        assertEquals("请先选择成员", toast());
        int all = list.getCount();
        type(add, R.id.query, "李华");
        waitFor(() -> list.getCount() < all);
        tap(list, find(list, R.id.name, "李华"));
        // The tick is read from a newly built row, so its checked state comes from the adapter,
        // not from the tapped view.
        CheckBox tick = row(list, find(list, R.id.name, "李华")).findViewById(R.id.checkbox);
        assertTrue(tick.getVisibility() == View.VISIBLE && tick.isChecked());
        type(add, R.id.query, "");
        // Clearing the filter brings back every row, and the tick made while filtered still
        // counts: the group is then created with two members.
        waitFor(() -> list.getCount() == all);
        click(add, R.id.detils);
        waitFor(add::isFinishing);
        assertEquals("创建群组成功", toast());
        ListView groups = chats.findViewById(R.id.list);
        waitFor(() -> shows(groups, R.id.name, "周末读书会(2)"));
    }

    @Test
    public void chatsAndListsTheConversation() throws Exception {
        signIn("13800000001");
        befriend(RuntimeEnvironment.getApplication(), "13800000002");
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", "13800000002"));
        assertEquals("李华", text(chat, R.id.title));
        send(chat, "你好，李华");
        // chatType 2 marks the id as a group, so this message goes to the group conversation.
        send(start(ChatActivity.class, new Intent().putExtra("userId", "g2001").putExtra("chatType", 2)), "小组会议改到周五");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_chat);
        waitFor(() -> main.findViewById(R.id.list) != null);
        ListView list = main.findViewById(R.id.list);
        // The group conversation, sent last, is on row 0 and the direct one on row 1, so the
        // conversation list puts the most recent first.
        waitFor(() -> count(list) > 1 && text(row(list, 0), R.id.name).equals("第一党小组"));
        assertEquals("你好，李华", text(row(list, 1), R.id.message));
        assertEquals("李华", text(row(list, 1), R.id.name));
        // getCreatedFromResId shows the head icon was set from the headcircle drawable resource.
        assertEquals(R.drawable.headcircle, shadowOf(((ImageView) row(list, 1).findViewById(R.id.headIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editsAndDissolvesAGroupChat() throws Exception {
        signIn("13800000001");
        befriend(RuntimeEnvironment.getApplication(), "13800000002");
        String id = "c" + System.nanoTime();
        assertTrue(new UserInfoManager().buildGroupChat("家长群", id, "200", "13800000001", "1").isSuccess());
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", id).putExtra("chatType", 2));
        waitFor(() -> text(chat, R.id.title).equals("家长群"));
        click(chat, R.id.detils);
        GroupChatDetailActivity detail = next(chat, GroupChatDetailActivity.class);
        GridView grid = detail.findViewById(R.id.memberGrid);
        // A one-member group shows three grid cells; cell 1 opens the add screen and, after
        // adding, cell 3 opens the remove screen, so action cells follow the members.
        waitFor(() -> count(grid) == 3);
        assertTrue(shows(grid, R.id.name, "13800000001"));
        // The group's creator is offered to dissolve it.
        assertEquals("解散群组", text(detail, R.id.out));
        tap(grid, 1);
        EditGroupMemberActivity add = next(detail, EditGroupMemberActivity.class);
        assertEquals("添加群聊成员", text(add, R.id.title));
        ListView friends = add.findViewById(R.id.list);
        waitFor(() -> shows(friends, R.id.name, "李华"));
        // In this pick screen friend rows show their checkbox, unlike the plain friend list.
        assertEquals(View.VISIBLE, row(friends, find(friends, R.id.name, "李华")).findViewById(R.id.checkbox).getVisibility());
        tap(friends, find(friends, R.id.name, "李华"));
        click(add, R.id.detils);
        waitFor(() -> "添加成员成功".equals(toast()));
        waitFor(() -> count(grid) == 4);
        assertTrue(shows(grid, R.id.name, "李华"));
        tap(grid, 3);
        EditGroupMemberActivity remove = next(detail, EditGroupMemberActivity.class);
        ListView members = remove.findViewById(R.id.list);
        // The remove screen lists one row for this two-member group.
        waitFor(() -> count(members) == 1);
        tap(members, 0);
        click(remove, R.id.detils);
        waitFor(remove::isFinishing);
        assertEquals("删除成员成功", toast());
        EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(id);
        assertEquals(1, group.getMembers().size());
        click(detail, R.id.out);
        next(detail, MainActivity.class);
        // Dissolving returns to the main screen and the group leaves the server's joined list.
        assertTrue(EMClient.getInstance().groupManager().getJoinedGroupsFromServer().stream().noneMatch(g -> g.getGroupId().equals(id)));
    }

    @Test
    public void aMemberLeavesAndGroupRowsKeepTheirGroup() throws Exception {
        signIn("13800000001");
        String id = "c" + System.nanoTime();
        assertTrue(new UserInfoManager().buildGroupChat("球友群", id, "200", "13800000002", "1").isSuccess());
        signIn("13800000002");
        GroupChatDetailActivity detail = start(GroupChatDetailActivity.class, new Intent().putExtra("groupId", id));
        // The account signed in here is offered "删除并退出", the label for leaving, not the creator's
        // dissolve label.
        waitFor(() -> text(detail, R.id.out).equals("删除并退出"));
        click(detail, R.id.out);
        waitFor(detail::isFinishing);
        // After leaving, the server group has one member.
        assertEquals(1, EMClient.getInstance().groupManager().getGroupFromServer(id).getMembers().size());
        DBManager db = new DBManager(detail);
        UserInfo user = (UserInfo) new UserInfoManager().getUserInfoDetail("13800000003", "1").getCommobj();
        // BuildGroupData is called for groups A and B, then again for A with the model's groupId
        // set to B and a new picture. Only A's row takes the new picture, so the group argument,
        // not the model's groupId field, picks the row.
        db.BuildGroupData(user, "A");
        db.BuildGroupData(user, "B");
        user.setGroupId("B");
        user.setUserPic("/upload/new.jpg");
        db.BuildGroupData(user, "A");
        assertEquals("/upload/new.jpg", db.queryUserByUserIdAndGroupId("13800000003", "A").getUserPic());
        assertTrue(!"/upload/new.jpg".equals(db.queryUserByUserIdAndGroupId("13800000003", "B").getUserPic()));
    }
}
