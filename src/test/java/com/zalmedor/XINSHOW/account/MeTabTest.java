/*
 * Checks the Me tab of MainActivity and the message center against the backend. The first test
 * checks the user's name, score, badge and head icon, that each row opens its screen, that the
 * share intent carries the download link, and that each tab of MyReleaseActivity shows only its
 * own page. The second signs in as another seed user, opens the system messages linking to a
 * course and a task, and checks that the home badge hides once the home screen resumes.
 */
package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.CompanyCardActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.MessageCenterActivity;
import com.zalmedor.XINSHOW.activity.MyReleaseActivity;
import com.zalmedor.XINSHOW.activity.OpinionActivity;
import com.zalmedor.XINSHOW.activity.PersonCardActivity;
import com.zalmedor.XINSHOW.activity.PersonInformationActivity;
import com.zalmedor.XINSHOW.activity.SetUpActivity;
import com.zalmedor.XINSHOW.activity.TaskContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MeTabTest extends AccountTest {
    /**
     * Signs in, opens the Me tab and waits until the score view exists and shows the signed-in
     * user's score, taken as the sign that the tab has loaded.
     */
    private static MainActivity meTab(String phone) throws Exception {
        login(phone, "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_me);
        waitFor(() -> main.findViewById(R.id.integral) != null && Constants.userInfo.getScore().equals(text(main, R.id.integral)));
        return main;
    }

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() throws Exception {
        MainActivity main = meTab("13800000001");
        assertEquals(Constants.userInfo.getUserName(), text(main, R.id.nickName));
        waitFor(() -> main.findViewById(R.id.badge).getVisibility() == View.VISIBLE);
        waitFor(() -> ((ImageView) main.findViewById(R.id.headIcon)).getDrawable() != null);
        int[] rows = {R.id.headiconLayout, R.id.personCardLayout, R.id.companyCardLayout, R.id.YJLayout, R.id.XTLayout, R.id.SZLayout};
        Class<?>[] screens = {PersonInformationActivity.class, PersonCardActivity.class, CompanyCardActivity.class, OpinionActivity.class, MessageCenterActivity.class, SetUpActivity.class};
        // rows and screens are paired by index; next() checks each start's class and consumes it,
        // so starts don't pile up for the later checks.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            next(main, screens[i].asSubclass(Activity.class));
        }
        click(main, R.id.TJLayout);
        Intent[] share = new Intent[1];
        // The share row starts a chooser, so the real send intent is the one wrapped in its
        // EXTRA_INTENT.
        waitFor(() -> (share[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址：" + Constants.domain + "/files/xinshow.apk"));

        click(main, R.id.FBLayout);
        MyReleaseActivity mine = next(main, MyReleaseActivity.class);
        ViewGroup content = (ViewGroup) mine.findViewById(R.id.content);
        int[] tabs = {R.id.myCircle, R.id.myNotice, R.id.myActivism, R.id.myNeed, R.id.needMe, R.id.myTask};
        // Tabs are clicked last to first, so each click moves away from the page shown before. The
        // check requires the content child at the tab's index to be the only visible one, so the
        // first six children of content must be in tab order.
        for (int i = tabs.length - 1; i >= 0; i--) {
            int shown = i;
            click(mine, tabs[i]);
            waitFor(() -> {
                for (int c = 0; c < tabs.length; c++) {
                    if ((content.getChildAt(c).getVisibility() == View.VISIBLE) != (c == shown)) {
                        return false;
                    }
                }
                return true;
            });
        }
    }

    @Test
    public void systemMessagesOpenTheirScreenAndReturningHomeRefreshesTheBadge() throws Exception {
        // another user than the first test's, who has read the messages there
        login("13800000002", "123456");
        // The controller is kept so the home screen can be paused and resumed later, which is when
        // the badge is reloaded.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor(() -> main.findViewById(R.id.badge).getVisibility() == View.VISIBLE);
        MessageCenterActivity messages = start(MessageCenterActivity.class);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        int opened = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built straight from the adapter rather than taken from the list's children,
            // so rows off screen are checked too; rows without msg_lay are skipped.
            View row = rows.getView(i, null, list);
            if (row != null && row.findViewById(R.id.msg_lay) != null && text(row, R.id.content).contains("党章")) {
                assertTrue(row.findViewById(R.id.msg_lay).performClick());
                CourseDetailActivity course = next(messages, CourseDetailActivity.class);
                assertEquals("7001", course.getIntent().getStringExtra("courseId"));
                opened++;
            } else if (row != null && row.findViewById(R.id.msg_lay) != null && text(row, R.id.content).contains("欢迎")) {
                assertTrue(row.findViewById(R.id.msg_lay).performClick());
                ListView task = next(messages, TaskContent.class).findViewById(R.id.task_list);
                waitFor(() -> task.getCount() > 0);
                assertEquals("熟悉新秀党建", text(task.getAdapter().getView(0, null, task), R.id.task_title));
                opened++;
            }
        }
        // opened counts every matching row of either kind, so the total must be exactly two.
        assertEquals(2, opened);
        messages.onBackPressed();
        assertTrue(messages.isFinishing());
        // Resuming the home screen makes it reload the badge; with this user's messages now read,
        // it is expected to be GONE.
        home.pause().resume();
        waitFor(() -> main.findViewById(R.id.badge).getVisibility() == View.GONE);
    }
}
