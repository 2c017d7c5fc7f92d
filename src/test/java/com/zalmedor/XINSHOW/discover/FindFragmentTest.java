/*
 * Tests of the discover tab on the main screen: the hot-course grid, the more-courses link, each
 * feature tile and the reading entry. Most checks only compare the class of the next started
 * intent, so the target screens are never created. Only the course detail and the reader are
 * actually started.
 */
package com.zalmedor.XINSHOW.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.*;

import org.junit.Test;

public class FindFragmentTest extends DiscoverTest {
    @Test
    public void hubOpensHotCoursesAndEveryTile() throws Exception {
        MainActivity main = tab("13800000001", R.id.tab_find);
        GridView grid = main.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The first grid cell shows the lecturer and the course title joined by a colon, and
        // tapping it passes that course's id in the courseId extra.
        assertEquals("刘教授：党章党规学习", text(grid.getAdapter().getView(0, null, grid), R.id.content));
        grid.performItemClick(null, 0, 0);
        assertEquals("7001", next(main, CourseDetailActivity.class).getIntent().getStringExtra("courseId"));
        opens(main, R.id.moreCourse, CourseActivity.class);
        // Each pair holds a clickable view id and the activity it must start; dues_layout and
        // feesm both lead to the same payment screen.
        Object[][] tiles = {{R.id.votesm, DiscoveryVoteActivity.class}, {R.id.classLayout, PartyBranchActivity.class},
                {R.id.videoLayout, VideoListActivity.class}, {R.id.taskLayout, TaskListActivity.class},
                {R.id.dues_layout, DiscoveryPayfeeActivity.class}, {R.id.branchProfile, BranchProfileActivity.class},
                {R.id.notice, NoticeActivity.class}, {R.id.activism, ActivismActivity.class}, {R.id.learn, LearnListActivity.class},
                {R.id.feesm, DiscoveryPayfeeActivity.class}, {R.id.supplydemand, DiscoverySupplyDemandActivity.class}};
        // The ids are boxed to Integer inside the Object table, so the cast unboxes each one for
        // opens.
        for (Object[] t : tiles) opens(main, (Integer) t[0], (Class<?>) t[1]);
    }

    @Test
    public void readingRegistersOnceThenUsesTheUsersOwnAccount() throws Exception {
        MainActivity main = tab("13800000003", R.id.tab_find);
        click(main, R.id.readsm);
        Intent first = started(main);
        assertEquals(DiscoveryReaderActivity.class.getName(), first.getComponent().getClassName());
        // Stripping the host keeps the check independent of the server domain. On the first open,
        // the name parameter is a fixed value rather than the user's phone.
        assertEquals("/DJ/page/read.html?name=86469885", first.getStringExtra("read_url").replaceFirst("^http://[^/]+", ""));
        DiscoveryReaderActivity reader = start(DiscoveryReaderActivity.class, first);
        WebView web = reader.findViewById(R.id.vote_webview);
        // The reader's WebView must load exactly the URL passed in read_url.
        assertEquals(first.getStringExtra("read_url"), shadowOf(web).getLastLoadedUrl());
        click(main, R.id.readsm);
        // The second tap comes after the first has registered the user, so the URL now ends with
        // the user's own phone as the name.
        assertEquals(true, started(main).getStringExtra("read_url").endsWith("name=13800000003"));
    }
}
