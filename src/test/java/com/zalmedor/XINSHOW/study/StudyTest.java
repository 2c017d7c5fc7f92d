/*
 * Shared base for the study tests: before each test it resets the stub server and signs in. It
 * also offers helpers to read and extend the stub's tables and to count, render and tap the data
 * rows of pull-to-refresh lists, skipping header and footer views.
 */
package com.zalmedor.XINSHOW.study;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;

/** Signed in as 13800000001 on the stub server's seed data. */
public abstract class StudyTest extends AppTest {

    /** the stub server's tables */
    static Map<String, List<Map<String, Object>>> store() throws Exception {
        // Reads the static field T of the stub server class through AppTest's reflection helper.
        return field(stub.StubServer.class, null, "T");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> row) {
        // Rows must be HashMaps. The shallow clone shares its values with the original but can
        // take its own key.
        return (Map<String, Object>) ((HashMap<String, Object>) row).clone();
    }

    static Map<String, Object> row(String table, String key, String value) throws Exception {
        for (Map<String, Object> r : store().get(table)) {
            // Calling equals on value means a row without the key is skipped, and null comes back
            // when no row matches.
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** n more rows like the one whose key is value, keyed "9<i>" */
    static void more(String table, String key, String value, int n) throws Exception {
        // The model row must exist. With n = 10 the new keys run from "90" to "99".
        Map<String, Object> like = row(table, key, value);
        for (int i = 0; i < n; i++) {
            Map<String, Object> r = copy(like);
            r.put(key, "9" + i);
            store().get(table).add(r);
        }
    }

    @Before
    public void signIn() throws Exception {
        // Resetting first stops rows that an earlier test added, edited or removed from carrying
        // over.
        stub.StubServer.reset();
        login("13800000001", "123456");
    }

    static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // For example, 12 adapter items with one header and one footer give 10 data rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** the view of data row i of the list */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Builds a fresh view from the adapter with no view to reuse, rather than reading what is
        // on screen.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static void tap(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        int p = lv.getHeaderViewsCount() + i;
        // The click uses the adapter position, header included, so the item listener sees the same
        // position a real tap would give.
        lv.performItemClick(row(list, i), p, lv.getItemIdAtPosition(p));
    }

    static void tap(AdapterView<?> grid, int i) {
        // Grid adapters here have no headers, so position and id are both the index.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** the study lists pull both ways; what releasing a pull from the end does */
    static void pullUp(PullToRefreshListView list) throws Exception {
        // Fails early if the list cannot pull from the end.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        AppTest.pullUp(list);
    }
}
