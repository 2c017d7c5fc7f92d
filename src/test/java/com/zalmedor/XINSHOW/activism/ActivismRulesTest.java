/*
 * Checks the rules on the activity screens. The join button text and list badges follow the start,
 * end and deadline days and the headcount. The list pages through pull gestures, the member list
 * reloads, and the add-activity and moment forms refuse fields in a fixed order. Activities come
 * from ActivismTest.create with day offsets from now, and screens are read through its list and
 * row helpers. Gestures come from pull, which sends a full down, move and up sequence to a
 * pull-to-refresh view.
 */
package com.zalmedor.XINSHOW.activism;

import static com.zalmedor.XINSHOW.activism.ActivismTest.create;
import static com.zalmedor.XINSHOW.activism.ActivismTest.detail;
import static com.zalmedor.XINSHOW.activism.ActivismTest.list;
import static com.zalmedor.XINSHOW.activism.ActivismTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.AddActivitysmActivity;
import com.zalmedor.XINSHOW.activity.AddWonderfulMomentActivity;
import com.zalmedor.XINSHOW.activity.PartyMemberActivity;
import com.zalmedor.XINSHOW.activity.SheQunEditActivity;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivismRulesTest extends AppTest {
    /**
     * Opens the detail screen for the id and returns the join button's text.
     */
    static String attend(String id) {
        return text(root(detail(id)), R.id.attend);
    }

    /** a finger pull on the view, down for dy > 0 */
    static void pull(View v, float dy) {
        // All events share one down time and are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // Moves 20 and then 40 pixels in the pull's direction before the full distance, and
        // repeats that distance for the up event. For dy -1200, the offsets from y 300 are 0, -20,
        // -40, -1200 and -1200.
        float[] ys = {0, Math.signum(dy) * 20, Math.signum(dy) * 40, dy, dy};
        for (int i = 0; i < ys.length; i++) {
            // The first event is down, the last is up, and the three in between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 300 + ys[i], 0));
        }
    }

    @Test
    public void buttonAndBadgeFollowDatesAndHeadcount() throws Exception {
        // Offsets are days from now for start, end and deadline. The first activity began two days
        // ago and ended yesterday. The full one allows one person, and its creator already fills
        // that place. The closed one's deadline was yesterday, and the running one started
        // yesterday.
        ActivismModel ended = create("已结束活动", -2, -1, -3, "20");
        ActivismModel full = create("已满活动", 3, 4, 2, "1");
        ActivismModel closed = create("截止活动", 1, 2, -1, "20");
        ActivismModel running = create("进行活动", -1, 2, -2, "20");
        login("13800000002", "123456");
        assertEquals("活动已结束", attend(ended.getActivityId()));
        assertEquals("人数已满", attend(full.getActivityId()));
        assertEquals("报名已结束", attend(closed.getActivityId()));
        ActivismActivity acts = start(ActivismActivity.class);
        ListView l = list(acts);
        waitFor(() -> l.getAdapter().getCount() > 6);
        // Row 0 is the running activity, row 2 the full one and row 3 the ended one, so the list
        // order is not the creation order.
        assertEquals("进行活动", text(row(l, 0), R.id.title));
        assertEquals("进行中", text(row(l, 0), R.id.activism_status));
        assertEquals("已满", text(row(l, 2), R.id.attendNo));
        assertEquals("已结束", text(row(l, 3), R.id.activism_status));
    }

    @Test
    public void listPullsUpTheNextPageAndDownTheFirst() throws Exception {
        // Eleven activities make sure there is more than one page.
        for (int i = 0; i < 11; i++) create("分页活动" + i, 3, 4, 2, "20");
        // The first page shows ten rows plus two extra adapter entries, which gives 12. After a
        // pull up, at most two pages are shown, which gives 2 + min(all, 20).
        int all = new ActivitsmManager().activismList("2", "100", "1").getList().size();
        ActivismActivity acts = start(ActivismActivity.class);
        PullToRefreshListView p = (PullToRefreshListView) acts.findViewById(R.id.list);
        ListView l = p.getRefreshableView();
        waitFor(() -> l.getAdapter().getCount() == 12);
        // BOTH mode allows a pull down to refresh and a pull up to load the next page.
        assertEquals(PullToRefreshBase.Mode.BOTH, p.getMode());
        // Scrolls to the bottom so the upward pull reaches the end of the list.
        for (int i = 0; i < 20; i++) l.scrollListBy(200);
        pull(p, -1200);
        waitFor(() -> l.getAdapter().getCount() == 2 + Math.min(all, 20));
        assertEquals("分页活动0", text(row(l, 10), R.id.title));
        // Resuming the activity brings the list back to the first page, as the next wait checks.
        new Instrumentation().callActivityOnResume(acts);
        waitFor(() -> l.getAdapter().getCount() == 12);
        for (int i = 0; i < 20; i++) l.scrollListBy(200);
        pull(p, -1200);
        waitFor(() -> l.getAdapter().getCount() == 2 + Math.min(all, 20));
        // Scrolls back to the top so the downward pull refreshes to the first page.
        for (int i = 0; i < 40; i++) l.scrollListBy(-200);
        pull(p, 1200);
        waitFor(() -> l.getAdapter().getCount() == 12);
    }

    @Test
    public void membersPullDownReloadsTheActivitysMembers() throws Exception {
        ActivismModel a = create("刷新活动", 3, 4, 2, "20");
        PartyMemberActivity m = start(PartyMemberActivity.class, new Intent(RuntimeEnvironment.getApplication(), PartyMemberActivity.class)
                .putExtra("activityId", a.getActivityId()).putExtra("title", "活动成员"));
        PullToRefreshListView p = (PullToRefreshListView) m.findViewById(R.id.list);
        // Three entries are the creator plus the two extra adapter entries.
        waitFor(() -> p.getRefreshableView().getAdapter().getCount() == 3);
        login("13800000002", "123456");
        // A second user joins through the manager, outside the screen, so only a refresh can show
        // the new member.
        assertTrue(new ActivitsmManager().addActivism(a.getActivityId()).isSuccess());
        pull(p, 1200);
        // Waits both for the new member and for the refresh indicator to stop.
        waitFor(() -> p.getRefreshableView().getAdapter().getCount() == 4 && !p.isRefreshing());
        // The newer member is listed before the creator.
        assertEquals("李华", text(row(p.getRefreshableView(), 0), R.id.name));
        assertEquals("张明", text(row(p.getRefreshableView(), 1), R.id.name));
    }

    @Test
    public void formsRefuseMissingOrWrongFields() throws Exception {
        login("13800000001", "123456");
        AddActivitysmActivity add = start(AddActivitysmActivity.class);
        // Each press reports only the first field that is missing or wrong, so the fields are
        // filled one at a time in the order they are checked.
        click(add, R.id.sure);
        assertEquals("请输入标题", toast());
        type(add, R.id.setTitle, "校验");
        click(add, R.id.sure);
        assertEquals("请选择开始时间", toast());
        // pickTime takes a day offset from now.
        AddActivismTest.pickTime(add, R.id.startTime, -1);
        click(add, R.id.sure);
        assertEquals("开始时间不能小于当前时间", toast());
        AddActivismTest.pickTime(add, R.id.startTime, 2);
        // An end before the start is refused. The deadline is then set after the start to hit the
        // next rule, and finally to one day, which passes every time check.
        AddActivismTest.pickTime(add, R.id.endTime, 1);
        click(add, R.id.sure);
        assertEquals("结束时间不能小于开始时间", toast());
        AddActivismTest.pickTime(add, R.id.endTime, 3);
        AddActivismTest.pickTime(add, R.id.signUpEndTime, 4);
        click(add, R.id.sure);
        assertEquals("报名截止时间不能大于开始时间", toast());
        AddActivismTest.pickTime(add, R.id.signUpEndTime, 1);
        click(add, R.id.sure);
        assertEquals("请编辑活动详情", toast());
        assertFalse(add.isFinishing());

        click(add, R.id.activeDetail_layout);
        SheQunEditActivity e = next(add, SheQunEditActivity.class);
        // Builds 501 copies of one character, one more than the 500 limit.
        type(e, R.id.edit, new String(new char[501]).replace('\0', '字'));
        click(e, R.id.detils);
        assertEquals("500字以内", toast());
        assertFalse(e.isFinishing());

        AddWonderfulMomentActivity m = start(AddWonderfulMomentActivity.class);
        click(m, R.id.detils);
        assertEquals("内容不能为空", toast());
        // The empty moment is refused while its picture area stays visible.
        assertEquals(View.VISIBLE, m.findViewById(R.id.picView).getVisibility());
    }
}
