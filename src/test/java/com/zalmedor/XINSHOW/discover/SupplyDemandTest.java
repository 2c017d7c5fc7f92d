/*
 * Tests of the supply-and-demand board. They cover the detail screen's praise, comment, reply and
 * dial actions, and posting with industries, a long-term flag and three camera pictures. They also
 * cover the need-me list with paging and type tabs, and the user's own posts with paging and
 * deletion. post() creates listings directly on the server, so the paging tests have more rows
 * than the ten shown before a pull-up. Screens held by an ActivityController are paused and
 * resumed so they reload after a child screen finishes.
 */
package com.zalmedor.XINSHOW.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.*;
import com.zalmedor.XINSHOW.fragment.MyNeedFragment;
import com.zalmedor.XINSHOW.fragment.MyNeedmeFragment;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SupplyDemandTest extends DiscoverTest {
    private static void post(String title, String type) throws Exception {
        // A post the server does not report as successful fails the test at once, so the later row
        // counts can rely on every post existing.
        assertTrue(new DiscoverySupplyDemandManager().addsupplyDemand(title, "内容", type, "", "", "5001", "2").isSuccess());
    }

    private static void chooseItem(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /**
     * The caller supplies the tap that opens the comments screen, so the same helper covers a new
     * comment and a reply. It waits for that screen to finish before returning.
     */
    private static void comment(Activity detail, Runnable tap, String words) {
        tap.run();
        DiscoverySupplyDemandCommentsActivity c = next(detail, DiscoverySupplyDemandCommentsActivity.class);
        type(c, R.id.edit, words);
        click(c, R.id.detils);
        waitFor(c::isFinishing);
    }

    @Test
    public void detailPraisesCommentsRepliesAndDials() throws Exception {
        MainActivity main = tab("13800000001", R.id.tab_find);
        click(main, R.id.supplydemand);
        DiscoverySupplyDemandActivity sd = next(main, DiscoverySupplyDemandActivity.class);
        ListView list = list(sd, R.id.supplydemandlist);
        waitRows(list, 1);
        // The row is found by its title rather than a fixed position, so the test does not depend
        // on list order.
        tapRow(list, texts(list, R.id.supplydemand_title).indexOf("需求理财顾问"));
        ActivityController<DiscoverySupplyDemandDetailActivity> ctl = open(sd, DiscoverySupplyDemandDetailActivity.class);
        DiscoverySupplyDemandDetailActivity d = ctl.get();
        waitFor(() -> text(d, R.id.titalDetail).equals("需求理财顾问"));
        assertEquals("金融", text(d, R.id.industryDetail));
        assertEquals("王芳", text(d, R.id.nickName));
        // Praise toggles: the first click turns the button into cancel and lists the current user
        // first among the praisers. The second click restores the button and hides the praise
        // list.
        click(d, R.id.praise);
        waitFor(() -> text(d, R.id.praise).equals("取消赞"));
        assertEquals("张明", text(d, R.id.praise1));
        click(d, R.id.praise);
        waitFor(() -> text(d, R.id.praise).equals("赞"));
        assertEquals(View.GONE, d.findViewById(R.id.praiseListLayout).getVisibility());

        click(d, R.id.comments1);
        // An empty comment is refused with a toast and that screen stays open; comment() then
        // opens a fresh comments screen.
        DiscoverySupplyDemandCommentsActivity empty = next(d, DiscoverySupplyDemandCommentsActivity.class);
        click(empty, R.id.detils);
        assertEquals("评论内容不能为空", toast());
        comment(d, () -> click(d, R.id.comments1), "请联系我");
        // The comment list on the detail screen reloads only after this pause and resume.
        ctl.pause().resume();
        ListView comments = d.findViewById(R.id.comments8);
        waitRows(comments, 1);
        assertEquals("张明:请联系我", rowText(comments, 0, R.id.supplydemand_comments_title));
        comments.performItemClick(null, 0, 0);
        // Tapping one's own comment is refused instead of opening a reply screen.
        assertEquals("不可以回复自己哦!", toast());
        login("13800000003", "123456");
        // Logging in as another user while the detail stays open makes the same tap open a reply,
        // whose row reads as the replier replying to the commenter.
        comment(d, () -> comments.performItemClick(null, 0, 0), "好的");
        ctl.pause().resume();
        waitRows(comments, 2);
        assertTrue(texts(comments, R.id.supplydemand_comments_title).contains("王芳回复张明:好的"));

        click(d, R.id.contactIcon);
        Intent dial = started(d);
        // ACTION_DIAL with the poster's tel: URI opens the dialer without placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void newPostWithIndustriesLongTermAndPicturesReachesTheList() throws Exception {
        login("13800000002", "123456");
        ActivityController<DiscoverySupplyDemandActivity> ctl = Robolectric.buildActivity(DiscoverySupplyDemandActivity.class).setup();
        DiscoverySupplyDemandActivity sd = ctl.get();
        // On this screen search_btn opens the add screen, and detils submits, checking the title
        // before the content.
        click(sd, R.id.search_btn);
        DiscoverySupplyDemandAddActivity add = next(sd, DiscoverySupplyDemandAddActivity.class);
        click(add, R.id.detils);
        assertEquals("请填写标题才能提交哦!", toast());
        type(add, R.id.supplydemandtitle, "需求软件外包");
        click(add, R.id.detils);
        assertEquals("请填写内容才能提交哦!", toast());
        type(add, R.id.supplydemandDes, "寻找安卓开发团队");
        click(add, R.id.styleLayout);
        chooseItem(1);
        assertEquals("需求", text(add, R.id.tv_style));

        click(add, R.id.industryLayout);
        DiscoverySupplyDemandSelectIndustryActivity ind = next(add, DiscoverySupplyDemandSelectIndustryActivity.class);
        GridView grid = ind.findViewById(R.id.choose_item_gridview);
        // Four industries are offered. Tapping all four selects three and refuses the fourth with
        // the limit toast. Tapping 2 then 3 swaps the third pick, leaving positions 0, 1 and 3 in
        // the expected text.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) grid.performItemClick(null, i, 0);
        assertEquals("最多选三个标签", toast());
        grid.performItemClick(null, 2, 0);
        grid.performItemClick(null, 3, 0);
        click(ind, R.id.detils);
        back(ind, add);
        assertEquals("互联网,制造业,教育", text(add, R.id.industry));

        click(add, R.id.longLayout);
        DiscoverySupplyDemandSelectActivity longTerm = next(add, DiscoverySupplyDemandSelectActivity.class);
        click(longTerm, R.id.discovery_supply);
        back(longTerm, add);
        assertEquals("是", text(add, R.id.longtxt));

        // No camera runs, so each pass writes three bytes to the file named by EXTRA_OUTPUT and
        // returns RESULT_OK with null data. The screen then has to read the picture from that
        // file. After three pictures the add button is hidden.
        for (int i = 0; i < 3; i++) {
            click(add, R.id.add_img_btn);
            chooseItem(1);
            Intent camera = started(add);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {1, 2, 3});
            shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        }
        assertEquals(View.GONE, add.findViewById(R.id.add_img_btn).getVisibility());
        click(add, R.id.detils);
        waitFor(add::isFinishing);
        assertEquals("提交成功!", toast());

        // The board was kept by its controller and reloads on resume, so the new post appears with
        // its industries.
        ctl.pause().resume();
        ListView list = list(sd, R.id.supplydemandlist);
        waitFor(() -> texts(list, R.id.supplydemand_title).contains("需求软件外包"));
        int row = texts(list, R.id.supplydemand_title).indexOf("需求软件外包");
        assertEquals("互联网,制造业,教育", rowText(list, row, R.id.supplydemand_type));
        tapRow(list, row);
        DiscoverySupplyDemandDetailActivity d = next(sd, DiscoverySupplyDemandDetailActivity.class);
        waitFor(() -> text(d, R.id.titalDetail).equals("需求软件外包"));
        // The long-term marker is visible, labView holds the three industry labels, and the
        // picture opens the photo viewer with an uploaded URL.
        assertEquals(View.VISIBLE, d.findViewById(R.id.longTime).getVisibility());
        assertEquals(3, ((GridView) d.findViewById(R.id.labView)).getAdapter().getCount());
        click(d, R.id.picture_right);
        Intent photo = started(d);
        assertEquals(ShowPhotoImg.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("imgUrl").startsWith(Constants.domain + "/upload/"));
        click(d, R.id.contactIcon);
        // The new post has no phone number, so the contact icon toasts instead of dialing.
        assertEquals("对方没有上传电话号码哦!", toast());
    }

    @Test
    public void needMeShowsBothTypesAndPullUpLoadsTheNextPage() throws Exception {
        login("13800000002", "123456");
        // Eleven extra posts exceed the first page of ten, so the pull-up must add rows.
        for (int i = 0; i < 11; i++) post("供应批次" + i, "1");
        MainActivity main = tab("13800000002", R.id.tab_main);
        click(main, R.id.needMeLayout);
        NeedMeActivity need = next(main, NeedMeActivity.class);
        PullToRefreshListView ptr = need.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        waitRows(list, 10);
        assertEquals(10, rows(list));
        pullUp(ptr);
        waitFor(() -> rows(list) > 10);
        List<String> titles = texts(list, R.id.title);
        // Distinct titles after the pull-up show that the second page does not repeat rows from
        // the first.
        assertEquals(titles.size(), new HashSet<>(titles).size());
        assertTrue(titles.contains("供应工业机器人"));
        // rb_two switches the list to the other type: a seeded demand title appears and a seeded
        // supply title drops out.
        click(need, R.id.rb_two);
        waitFor(() -> texts(list, R.id.title).contains("需求理财顾问"));
        assertFalse(texts(list, R.id.title).contains("供应工业机器人"));
    }

    @Test
    public void myPostsListOnlyMinePageOnPullUpAndLongPressDeletes() throws Exception {
        login("13800000003", "123456");
        for (int i = 0; i < 11; i++) post("我的供应" + i, "1");
        MyReleaseActivity my = start(MyReleaseActivity.class);
        PullToRefreshListView need = null, needMe = null;
        // Each list is found by the type of the fragment holding it; both fragments must already
        // have views when the activity has started.
        for (Fragment f : my.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyNeedFragment) need = f.getView().findViewById(R.id.listView);
            if (f instanceof MyNeedmeFragment) needMe = f.getView().findViewById(R.id.listView);
        }
        ListView mine = need.getRefreshableView(), supplies = needMe.getRefreshableView();
        waitRows(mine, 1);
        // The user's own list shows only their one seeded demand post, not the eleven supplies
        // just posted.
        assertEquals(List.of("需求理财顾问"), texts(mine, R.id.title));
        click(my, R.id.needMe);
        waitRows(supplies, 10);
        pullUp(needMe);
        waitRows(supplies, 11);
        // Eleven distinct titles after the pull-up match the eleven posts, with nothing repeated
        // across pages.
        assertEquals(11, new HashSet<>(texts(supplies, R.id.title)).size());
        // Position 1 goes straight to the listener, so it is the first data row after one header.
        // The final wait expects the last post created, number 10, to be gone, so the newest post
        // is at the top.
        supplies.getOnItemLongClickListener().onItemLongClick(supplies, null, 1, 0);
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> rows(supplies) == 10 && !texts(supplies, R.id.title).contains("我的供应10"));
    }
}
