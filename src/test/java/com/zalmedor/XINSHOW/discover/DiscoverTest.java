/*
 * Shared helpers for the discover-area tests, built on AppTest. They open the main screen on a
 * tab, catch the next activity an action starts, and read list rows while skipping header and
 * footer views. Row indices given to rowText, tapRow and texts are data positions, and each of
 * these helpers adds the header count before touching the adapter. open() turns the caught intent
 * into a live screen whose controller the caller keeps.
 */
package com.zalmedor.XINSHOW.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

abstract class DiscoverTest extends AppTest {
    /** Main screen with the given tab (R.id.tab_*) shown, nothing started yet. */
    static MainActivity tab(String phone, int tab) throws Exception {
        login(phone, "123456");
        MainActivity main = start(MainActivity.class);
        click(main, tab);
        // Idling the main looper lets the tab switch finish. The empty loop then drains every
        // activity already recorded, so a later started() sees only what the test itself causes.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    static Intent started(Activity from) {
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return i[0];
    }

    static void opens(Activity from, int id, Class<?> type) {
        click(from, id);
        // Only the target class name is compared; the started activity itself is never created.
        assertEquals(type.getName(), started(from).getComponent().getClassName());
    }

    /** Like next(), keeping the controller to pause and resume the screen. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent i = started(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A pull-to-refresh wrapper is unwrapped to its inner ListView; a plain ListView is
        // returned as is.
        return v instanceof PullToRefreshBase ? (ListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (ListView) v;
    }

    /** Rows of a list, the pull-to-refresh header not counted. */
    static int rows(ListView l) {
        // A list without an adapter counts as zero rows, so waitRows can be called before loading
        // starts. Example: 12 adapter items with one header and one footer give 10 rows.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static String rowText(ListView l, int row, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the text read is the
        // data's, not a recycled view's.
        return text(l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l), id);
    }

    static List<String> texts(ListView l, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rows(l); i++) r.add(rowText(l, i, id));
        return r;
    }

    static void tapRow(ListView l, int row) {
        l.performItemClick(null, row + l.getHeaderViewsCount(), 0);
    }

    static void waitRows(ListView l, int n) {
        // The wait passes at n or more rows, not exactly n.
        waitFor(() -> rows(l) >= n);
    }
}
