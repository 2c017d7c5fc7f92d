/*
 * Covers the activity feature as users see it: list rows, detail fields, joining and quitting, the
 * member list and the team chat. The static helpers here are shared with the rules test. create
 * makes an activity as a user through ActivitsmManager and returns its detail. detail opens the
 * detail screen and waits until it has loaded. list, row and shown read what the screens draw.
 * Dates are whole-day offsets from the current time, formatted to the minute.
 */
package com.zalmedor.XINSHOW.activism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.ChatActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.PartyMemberActivity;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivismTest extends AppTest {
    static ListView list(Activity a) {
        // The list sits inside a pull-to-refresh wrapper, so the inner ListView is returned to
        // reach the adapter.
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    /** row i (0-based, past the pull header) as the adapter draws it */
    static View row(ListView l, int i) {
        // A null convert view asks the adapter to build the row anew rather than reuse an old
        // view.
        return l.getAdapter().getView(i + 1, null, l);
    }

    static String day(int d) {
        // A day is 86400000 ms. The long literal stops the product from overflowing int, which it
        // would at 25 days.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + d * 86400000L));
    }

    static ActivismModel create(String title, int start, int end, int deadline, String count) throws Exception {
        return create("13800000001", title, start, end, deadline, count);
    }

    /** the user creates an activity through the app's manager; returns its detail */
    static ActivismModel create(String phone, String title, int start, int end, int deadline, String count) throws Exception {
        login(phone, "123456");
        // Address, content, remark and fee are fixed values, which the detail test reads back.
        assertTrue(new ActivitsmManager().buildActivism("{\"activityTitle\":\"" + title + "\",\"startDate\":\"" + day(start)
                + "\",\"endDate\":\"" + day(end) + "\",\"deadlineDate\":\"" + day(deadline) + "\",\"userCount\":\"" + count
                + "\",\"activityAddress\":\"礼堂\",\"activityContent\":\"内容\",\"remark\":\"提示\",\"activityFee\":\"免费\",\"activityPic\":\"\"}").isSuccess());
        // The id is found by matching the title in the manager's list. If titles repeat, the first
        // match is used.
        for (ActivismModel m : new ActivitsmManager().activismList("2", "100", "1").getList()) {
            if (m.getActivityTitle().equals(title)) return (ActivismModel) new ActivitsmManager().activismDetail(m.getActivityId()).getCommobj();
        }
        // If no title matches, the test fails with the title as the message.
        throw new AssertionError(title);
    }

    static ActivismDetailActivity detail(String id) {
        ActivismDetailActivity d = start(ActivismDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivismDetailActivity.class).putExtra("activityId", id));
        // Waits until the name field has text, meaning the detail has loaded.
        waitFor(() -> text(root(d), R.id.hdName).length() > 0);
        return d;
    }

    /** the texts a row shows, run together */
    static String shown(View row) {
        // Hidden views and everything inside them add nothing.
        if (row.getVisibility() != View.VISIBLE) return "";
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        String s = "";
        // Joins the children's texts depth-first in child order, so a label and its value in one
        // parent read as a single string such as "(1/20)".
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) s += shown(((ViewGroup) row).getChildAt(i));
        return s;
    }

    @Test
    public void listShowsActivitiesAndOpensTheDetail() throws Exception {
        ActivismModel a = create("列表活动", 3, 4, 2, "20");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.activism);
        ActivismActivity acts = next(main, ActivismActivity.class);
        ListView l = list(acts);
        waitFor(() -> l.getAdapter().getCount() > 2);
        View r = row(l, 0);
        assertEquals("列表活动", text(r, R.id.title));
        assertEquals("礼堂", text(r, R.id.place));
        assertEquals(a.getStartDate(), text(r, R.id.time));
        // The creator counts as the first attendee.
        assertEquals("1", text(r, R.id.attendNo));
        // An activity starting in three days shows the upcoming status.
        assertEquals("即将开始", text(r, R.id.activism_status));
        // Position 1 is the first data row because the pull header takes position 0.
        l.performItemClick(r, 1, 0);
        ActivismDetailActivity d = next(acts, ActivismDetailActivity.class);
        waitFor(() -> text(root(d), R.id.hdName).length() > 0);
        assertEquals("列表活动", text(root(d), R.id.hdName));
    }

    @Test
    public void detailShowsEveryField() throws Exception {
        ActivismModel a = create("详情活动", 3, 4, 2, "20");
        ActivismDetailActivity d = detail(a.getActivityId());
        View v = root(d);
        assertEquals("开始时间：" + a.getStartDate(), text(v, R.id.hdTimeStart));
        assertEquals("结束时间：" + a.getEndDate(), text(v, R.id.hdTimeEnd));
        // The deadline label and value sit in separate views, so the parent's visible texts are
        // joined.
        assertEquals("报名截止时间：" + a.getDeadlineDate(), shown((View) v.findViewById(R.id.deadlineTime).getParent()));
        assertEquals("礼堂", text(v, R.id.hdPalce));
        assertEquals("内容", text(v, R.id.hdDetail));
        assertEquals("提示", text(v, R.id.reminder));
        assertEquals("免费", text(v, R.id.chargeRules));
        assertEquals("张明", text(v, R.id.promoterName));
        assertEquals("(1/20)", shown((View) v.findViewById(R.id.attendNowNo).getParent()));
        // With one member, one avatar is visible and the second is hidden. The after-join layout
        // shows because the viewer is the creator.
        assertEquals(View.VISIBLE, v.findViewById(R.id.head_icon1).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.head_icon2).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.afterInLayout).getVisibility());
    }

    @Test
    public void joinStoresMembersAndQuitWithAReason() throws Exception {
        ActivismModel a = create("加入活动", 3, 4, 2, "20");
        login("13800000002", "123456");
        ActivismDetailActivity d = detail(a.getActivityId());
        assertEquals("加入队伍", text(root(d), R.id.attend));
        // Joining shows the after-join layout, raises the count to 2, and stores both members in
        // the local database under the activity's group code.
        click(d, R.id.attend);
        waitFor(() -> d.findViewById(R.id.afterInLayout).getVisibility() == View.VISIBLE);
        assertEquals("2", text(root(d), R.id.attendNowNo));
        DBManager db = new DBManager(d);
        // Polls the local database until the joining user's row appears.
        waitFor(() -> "李华".equals(db.queryUserByUserIdAndGroupId("13800000002", a.getGroupCode()).getUserName()));
        assertEquals("张明", db.queryUserByUserIdAndGroupId("13800000001", a.getGroupCode()).getUserName());

        // Quitting asks for a reason. After the answer, the join button returns and the count
        // drops to 1.
        click(d, R.id.out);
        answer("有事");
        waitFor(() -> d.findViewById(R.id.attend).getVisibility() == View.VISIBLE);
        assertEquals("1", text(root(d), R.id.attendNowNo));
    }

    @Test
    public void membersListsTheActivitysMembers() throws Exception {
        ActivismModel a = create("成员活动", 3, 4, 2, "20");
        login("13800000003", "123456");
        assertTrue(new ActivitsmManager().addActivism(a.getActivityId()).isSuccess());
        ActivismDetailActivity d = detail(a.getActivityId());
        click(d, R.id.attendNo_layout);
        PartyMemberActivity m = next(d, PartyMemberActivity.class);
        ListView l = list(m);
        // Four entries are the two members plus the two extra adapter entries. The newer member
        // comes first.
        waitFor(() -> l.getAdapter().getCount() == 4);
        assertEquals("王芳", text(row(l, 0), R.id.name));
        assertEquals("张明", text(row(l, 1), R.id.name));
    }

    @Test
    public void teamChatOpensOnTheGroup() throws Exception {
        ActivismModel a = create("聊天活动", 3, 4, 2, "20");
        signIn("13800000001");
        ActivismDetailActivity d = detail(a.getActivityId());
        // The click is repeated on each check until an activity has started, so an early click
        // that starts nothing does not fail the test.
        waitFor(() -> {
            click(d, R.id.chat);
            return shadowOf(d).peekNextStartedActivity() != null;
        });
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        // chatType 2 with the group code as userId opens the chat on the activity's group.
        assertEquals(2, i.getIntExtra("chatType", 0));
        assertEquals(a.getGroupCode(), i.getStringExtra("userId"));
        // Starting the chat from that intent checks that it opens without an error.
        start(ChatActivity.class, i);
    }
}
