/*
 * Tests the member picker opened from the notice screen, where accounts are chosen from a group
 * list, a friend list and a per-group member screen. Picked accounts collect in the static
 * Constants.checkMembers, which outlives each screen and each test, so every test clears it before
 * picking. Local group membership comes from DBManager: the first test fills it by attending an
 * activity, and the second by signing in through the UI, then checks a group the database has no
 * rows for. The find and check helpers build each row afresh from the adapter, so they reach rows
 * that are not on screen.
 */
package com.zalmedor.XINSHOW.activism;

import static com.zalmedor.XINSHOW.activism.ActivismTest.create;
import static com.zalmedor.XINSHOW.activism.ActivismTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.AddNoticeActivity;
import com.zalmedor.XINSHOW.activity.CheckGroupMemberActivity;
import com.zalmedor.XINSHOW.activity.CheckMemberActivity;
import com.zalmedor.XINSHOW.activity.LoginActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.manager.UserInfoManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PickerTest extends AppTest {
    /** index of the row whose name is shown, -1 if none */
    static int find(ListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (text(l.getAdapter().getView(i, null, l), R.id.name).equals(name)) return i;
        }
        return -1;
    }

    /**
     * The row view is thrown away after the click, so the tick has to land in the adapter's or
     * shared state for the picker to see it.
     */
    static void check(ListView l, int i) {
        assertTrue(l.getAdapter().getView(i, null, l).findViewById(R.id.check).performClick());
    }

    @Test
    public void picksAGroupMemberAndAContactForTheCaller() throws Exception {
        ActivismModel a = create("13800000003", "选人活动", 3, 4, 2, "20");
        signIn("13800000001");
        ActivismDetailActivity d = detail(a.getActivityId());
        // Attending the activity created by the other account makes the app write that account's
        // local row for the activity's group, which the wait below polls for by name.
        click(d, R.id.attend);
        DBManager db = new DBManager(d);
        waitFor(() -> "王芳".equals(db.queryUserByUserIdAndGroupId("13800000003", a.getGroupCode()).getUserName()));
        // The friend is added on the server and its detail stored locally, so the friend list can
        // show it by name.
        assertTrue(new UserInfoManager().addFriend("13800000002").isSuccess());
        db.insertUserData((UserInfo) new UserInfoManager().getUserInfoDetail("13800000002", "3").getCommobj());
        Constants.checkMembers.clear();

        // The notice screen is kept as a controller so it can be resumed after the picker returns.
        ActivityController<AddNoticeActivity> c = Robolectric.buildActivity(AddNoticeActivity.class).setup();
        click(c.get(), R.id.checkMemberLayout);
        CheckMemberActivity pick = next(c.get(), CheckMemberActivity.class);
        ListView groups = (ListView) pick.findViewById(R.id.groupList), friends = (ListView) pick.findViewById(R.id.friendList);
        // Both lists load independently, so the test waits until each shows its entry.
        waitFor(() -> find(groups, "选人活动") >= 0 && find(friends, "李华") >= 0);
        // The friend is ticked before the group screen is opened; the asserts below show when that
        // pick reaches the shared list.
        check(friends, find(friends, "李华"));
        int g = find(groups, "选人活动");
        groups.performItemClick(null, g, 0);
        CheckGroupMemberActivity members = next(pick, CheckGroupMemberActivity.class);
        assertEquals("选人活动", text(members, R.id.title));
        ListView l = (ListView) members.findViewById(R.id.list);
        check(l, find(l, "张明"));
        // Two rows are ticked but only one account comes back, so one of the two ticks is not
        // added to the shared list.
        check(l, find(l, "王芳"));
        click(members, R.id.detils);
        assertTrue(members.isFinishing());
        // At this point only the group pick is in the list; the friend ticked earlier is not yet
        // added.
        assertEquals(Arrays.asList("13800000003"), Constants.checkMembers);

        click(pick, R.id.detils);
        assertTrue(pick.isFinishing());
        // The picker has to finish with result code 2 for the notice screen to pick up the
        // selection.
        assertEquals(2, shadowOf(pick).getResultCode());
        // Pausing and resuming the notice screen makes it redraw its member count from the shared
        // list.
        c.pause().resume();
        assertEquals("2人", text(c.get(), R.id.memberNo));
        // The group pick stays first and the friend is appended when the picker is confirmed,
        // giving two accounts and the "2人" count.
        assertEquals(Arrays.asList("13800000003", "13800000002"), Constants.checkMembers);
    }

    @Test
    public void aGroupsMembersComeFromTheDatabaseLoadedAtSignIn() throws Exception {
        // Sign-in goes through the login screen so that the app's own sign-in flow fills the local
        // database, which is then polled for a known group row.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.pwd, "123456");
        click(login, R.id.login);
        next(login, MainActivity.class);
        DBManager db = new DBManager(login);
        waitFor(() -> "李华".equals(db.queryUserByUserIdAndGroupId("13800000002", "g2001").getUserName()));
        // This activity and its membership are created after sign-in, so the database filled
        // earlier has no rows for its group.
        ActivismModel later = create("签到后建的活动", 3, 4, 2, "20");
        login("13800000002", "123456");
        assertTrue(new ActivitsmManager().addActivism(later.getActivityId()).isSuccess());
        login("13800000001", "123456");
        Constants.checkMembers.clear();
        CheckMemberActivity pick = start(CheckMemberActivity.class);
        ListView groups = (ListView) pick.findViewById(R.id.groupList);
        waitFor(() -> find(groups, "第一党小组") >= 0);
        groups.performItemClick(null, find(groups, "第一党小组"), 0);
        CheckGroupMemberActivity members = next(pick, CheckGroupMemberActivity.class);
        ListView l = (ListView) members.findViewById(R.id.list);
        // The group screen lists two members for a group whose rows were loaded at sign-in.
        assertEquals(2, l.getAdapter().getCount());
        check(l, find(l, "李华"));
        click(members, R.id.detils);
        assertEquals(Arrays.asList("13800000002"), Constants.checkMembers);
        // the database has no rows for a group formed after sign-in: its members show by account
        waitFor(() -> find(groups, "签到后建的活动") >= 0);
        groups.performItemClick(null, find(groups, "签到后建的活动"), 0);
        ListView unknown = (ListView) next(pick, CheckGroupMemberActivity.class).findViewById(R.id.list);
        // Both members of the later group are listed, and one is found by its account text in the
        // name field.
        assertEquals(2, unknown.getAdapter().getCount());
        assertTrue(find(unknown, "13800000002") >= 0);
    }
}
