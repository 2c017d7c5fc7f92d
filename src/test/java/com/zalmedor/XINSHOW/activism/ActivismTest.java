package com.zalmedor.XINSHOW.activism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;

import org.junit.Test;

public class ActivismTest extends AppTest {
    static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    /** row i (0-based, past the pull header) as the adapter draws it */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(i + 1, null, l);
    }

    @Test
    public void listShowsActivitiesAndOpensTheDetail() throws Exception {
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.activism).performClick());
        ActivismActivity acts = next(main, ActivismActivity.class);
        ListView l = list(acts);
        waitFor(() -> l.getAdapter().getCount() > 2);
        View r = row(l, l.getAdapter().getCount() - 3);
        assertEquals("重温入党誓词", text(r, R.id.title));
        assertEquals("党员活动室", text(r, R.id.place));
        assertEquals("2026-12-20 09:00", text(r, R.id.time));
        assertEquals("1", text(r, R.id.attendNo));
        assertEquals("即将开始", text(r, R.id.activism_status));
        l.performItemClick(r, l.getAdapter().getCount() - 2, 0);
        ActivismDetailActivity d = next(acts, ActivismDetailActivity.class);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.hdName).length() > 0);
        assertEquals("重温入党誓词", text(d.getWindow().getDecorView(), R.id.hdName));
    }
}
