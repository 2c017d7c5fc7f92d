/*
 * Covers the learning part of the discover tab: the branch profile list, the learning list with
 * its read counter, and the studies screen with its category grid, article list and slider. Each
 * list test first seeds copies of a notice so that the first page is full. It then checks that a
 * further page comes back empty and stops paging. Opening an item is checked by the URL its web
 * view last loaded.
 */
package com.zalmedor.XINSHOW.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.BranchProfileActivity;
import com.zalmedor.XINSHOW.activity.InformationDetailActivity;
import com.zalmedor.XINSHOW.activity.LearnListActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.StudiesActivity;
import com.zalmedor.XINSHOW.activity.WapActivity;
import com.zalmedor.XINSHOW.net.manager.InformationManager;

import org.junit.Test;

public class LearningTest extends StudyTest {
    /**
     * Starts the main screen, switches to the discover tab and waits until its learning entry has
     * been inflated. VideoTest and CourseTest reuse it as their entry point.
     */
    static MainActivity find() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_find);
        waitFor(() -> main.findViewById(R.id.learn) != null);
        return main;
    }

    /**
     * The URL most recently loaded into the screen's web view, read through Robolectric's shadow.
     */
    static String page(InformationDetailActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void branchProfileOpensAnArticle() throws Exception {
        // Nine copies of notice 8004 plus the seeded profile fill exactly one page of ten.
        more("notice", "noticeId", "8004", 9);
        MainActivity main = find();
        click(main, R.id.branchProfile);
        BranchProfileActivity profile = next(main, BranchProfileActivity.class);
        PullToRefreshListView list = profile.findViewById(R.id.list);
        waitFor(() -> rows(list) == 10);
        lastPageIsEmpty(list);
        assertEquals("机关第一党支部简介", text(row(list, 0), R.id.contentHead));
        assertEquals("支部概况。", text(row(list, 0), R.id.content));
        tap(list, 0);
        InformationDetailActivity detail = next(profile, InformationDetailActivity.class);
        assertEquals("商会简介详情", text(detail, R.id.title));
        assertEquals(Constants.domain + "/page/notice8004.html", page(detail));
    }

    /** an empty further page keeps the loaded rows and ends paging */
    static void lastPageIsEmpty(PullToRefreshListView list) throws Exception {
        pullUp(list);
        // The list drops to pulling from the start only once the empty page arrives, which is the
        // sign that paging has ended.
        waitFor(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, rows(list));
    }

    @Test
    public void noProfileShowsTheEmptyText() throws Exception {
        // Removing the only profile notice leaves the server with nothing to list.
        store().get("notice").remove(row("notice", "noticeId", "8004"));
        BranchProfileActivity profile = start(BranchProfileActivity.class);
        waitFor(() -> profile.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void learningOpensThePageAndCountsTheRead() throws Exception {
        // Eight copies of 8005 bring the learning list to a full page of ten.
        more("notice", "noticeId", "8005", 8);
        MainActivity main = find();
        click(main, R.id.learn);
        LearnListActivity learn = next(main, LearnListActivity.class);
        PullToRefreshListView list = learn.findViewById(R.id.list);
        waitFor(() -> rows(list) == 10);
        lastPageIsEmpty(list);
        assertEquals("党章第一章学习", text(row(list, 0), R.id.title));
        assertEquals("张明 2026-12-14 09:00:00", text(row(list, 0), R.id.time));
        assertEquals("40", text(row(list, 0), R.id.personNo));
        tap(list, 0);
        WapActivity wap = next(learn, WapActivity.class);
        assertEquals("学习详情", text(wap, R.id.title));
        assertEquals(Constants.domain + "/page/notice8005.html", page(wap));
        // Opening the article must raise the stored read count from 40 to 41. The manager call
        // throws a checked exception, which the lambda wraps because waitFor's condition cannot
        // throw one.
        waitFor(() -> {
            try {
                return new InformationManager().informationList("4", "10", "1", "0").getList().get(0).getReadnum().equals("41");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void studiesShowCategoriesArticlesAndSlider() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.xue_layout) != null);
        click(main, R.id.xue_layout);
        StudiesActivity studies = next(main, StudiesActivity.class);
        assertEquals("两学一做", text(studies, R.id.title));
        GridView grid = studies.findViewById(R.id.gv_view);
        PullToRefreshListView list = studies.findViewById(R.id.listView);
        // The grid holds three categories, and the list starts with the first category's single
        // article.
        waitFor(() -> grid.getCount() == 3 && rows(list) == 1);
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.content_name);
        assertEquals("党章党规", first.getText().toString());
        assertEquals(Color.parseColor("#cd353c"), first.getCurrentTextColor());
        assertEquals("党章第一章学习", text(row(list, 0), R.id.content));
        // Choosing the second category replaces the list with that category's one article.
        tap(grid, 1);
        waitFor(() -> text(row(list, 0), R.id.content).equals("党的历史专题"));
        assertEquals(1, rows(list));
        tap(list, 0);
        InformationDetailActivity detail = next(studies, InformationDetailActivity.class);
        assertEquals("资讯详情", text(detail, R.id.title));
        assertEquals(Constants.domain + "/page/notice8006.html", page(detail));

        LinearLayout sliders = studies.findViewById(R.id.slider_ll);
        waitFor(() -> sliders.getChildCount() > 0);
        SliderLayout slider = (SliderLayout) sliders.getChildAt(0);
        String[] titles = {"党章第一章学习", "党的历史专题"};
        // With two slides, three moves wrap around, so the loop checks both slides and the step
        // from the last one back to the first. The shown title and the slide's description, a
        // notice page path, both follow the current position.
        for (int i = 0; i < 3; i++) {
            slider.moveNextPosition(false);
            assertEquals(titles[slider.getCurrentPosition()], text(studies, R.id.slideTitle));
            assertEquals("/page/notice800" + (5 + slider.getCurrentPosition()) + ".html", slider.getCurrentSlider().getDescription());
        }
    }
}
