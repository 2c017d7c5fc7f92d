/*
 * Checks that the screen listing the signed-in account's own activities shows what that account
 * published and that a long press followed by confirmation deletes one. The test creates two
 * activities for one account, goes through the me tab and MyReleaseActivity to the
 * MyActivismFragment, and reads the inner ListView of its pull-to-refresh list. The deletion is
 * then confirmed in three places: the adapter count, the toast and the server list from
 * ActivitsmManager.
 */
package com.zalmedor.XINSHOW.activism;

import static com.zalmedor.XINSHOW.activism.ActivismTest.create;
import static com.zalmedor.XINSHOW.activism.ActivismTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.MyReleaseActivity;
import com.zalmedor.XINSHOW.fragment.MyActivismFragment;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;

import org.junit.Test;

public class MyActivismTest extends AppTest {
    @Test
    public void myActivitiesAndLongPressDeletes() throws Exception {
        create("13800000002", "李华的活动一", 3, 4, 2, "20");
        create("13800000002", "李华的活动二", 3, 4, 2, "20");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_me);
        // FBLayout exists only once the me tab's content is attached, so it is waited for before
        // being clicked.
        waitFor(() -> main.findViewById(R.id.FBLayout) != null);
        click(main, R.id.FBLayout);
        MyReleaseActivity my = next(main, MyReleaseActivity.class);
        click(my, R.id.myActivism);
        View f = null;
        // The fragment is found by type among all attached fragments; if none is a
        // MyActivismFragment, f stays null and the next line throws.
        for (Fragment x : my.getSupportFragmentManager().getFragments()) if (x instanceof MyActivismFragment) f = x.getView();
        ListView l = ((PullToRefreshListView) f.findViewById(R.id.listView)).getRefreshableView();
        // Deletion is checked by this count falling from 4 to 3, so the test depends on the
        // relative change, not on the two created rows alone.
        waitFor(() -> l.getAdapter().getCount() == 4);
        // The activity created second is on row 0, so the list shows the newest first.
        assertEquals("李华的活动二", text(row(l, 0), R.id.title));
        assertEquals("李华的活动一", text(row(l, 1), R.id.title));
        // The listener is called directly with position 1 and the view of adapter row 0; the later
        // asserts show that this removes the first row, so listener positions run one above
        // adapter indexes here.
        assertTrue(l.getOnItemLongClickListener().onItemLongClick(l, row(l, 0), 1, 0));
        confirm();
        waitFor(() -> l.getAdapter().getCount() == 3);
        assertEquals("删除成功", toast());
        assertEquals("李华的活动一", text(row(l, 0), R.id.title));
        // The server agrees with the screen: one activity is left in the manager's list for these
        // arguments.
        assertEquals(1, new ActivitsmManager().activismList("1", "10", "1").getList().size());
    }
}
