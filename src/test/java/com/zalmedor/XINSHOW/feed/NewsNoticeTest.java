/*
 * Covers news articles and branch notices: opening articles from the home slider and from the
 * paged news list, publishing a notice with recipients and pictures, reading it back, deleting it
 * from the user's own releases, and commenting on a notice. Article screens are checked by
 * fetching the URL their WebView last loaded and searching the returned page for the expected
 * text. Item lookups wait for rows to arrive, because the lists fill from the network
 * asynchronously.
 */
package com.zalmedor.XINSHOW.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.AddNoticeActivity;
import com.zalmedor.XINSHOW.activity.CheckMemberActivity;
import com.zalmedor.XINSHOW.activity.InformationActivity;
import com.zalmedor.XINSHOW.activity.InformationDetailActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.MyReleaseActivity;
import com.zalmedor.XINSHOW.activity.NoticeActivity;
import com.zalmedor.XINSHOW.activity.NoticeDetailActivity;
import com.zalmedor.XINSHOW.activity.NoticeNewDetailActivity;
import com.zalmedor.XINSHOW.model.CommentModel;
import com.zalmedor.XINSHOW.model.InformationModel;

import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NewsNoticeTest extends FeedBase {
    /** Position (headers included) of the item with this subject, waiting for it. */
    private static int at(ListView lv, String subject) {
        // Runs the same search as FeedBase.find but matches InformationModel items by subject; the
        // one-element array lets the lambda pass the position out.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object o = lv.getAdapter().getItem(i);
                if (o instanceof InformationModel && subject.equals(((InformationModel) o).getSubject())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    private static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // Only URLs under Constants.domain are fetched, and the assertion message shows the URL if
        // it fails.
        assertTrue(url, url.startsWith(Constants.domain));
        try (Scanner s = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // response body as one string.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void sliderAndNewsListOpenTheArticlePage() throws Exception {
        login(ME, "123456");
        MainActivity main = start(MainActivity.class);
        ViewGroup sliderll = (ViewGroup) main.findViewById(R.id.slider_ll);
        // The slider is added to slider_ll only after the notices load, and it has no current
        // slide until it is filled.
        waitFor(() -> sliderll.getChildCount() > 0 && ((SliderLayout) sliderll.getChildAt(0)).getCurrentSlider() != null);
        SliderLayout slider = (SliderLayout) sliderll.getChildAt(0);
        // Clicking the shown slide opens the article screen for that notice, and the page must
        // contain its subject.
        assertTrue(slider.getCurrentSlider().getView().performClick());
        InformationDetailActivity article = next(main, InformationDetailActivity.class);
        assertTrue(page((WebView) article.findViewById(R.id.webView)).contains("我市召开党建工作推进会"));

        click(main, R.id.informationLayout);
        InformationActivity news = next(main, InformationActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) news.findViewById(R.id.list);
        ListView lv = ptr.getRefreshableView();
        int first = at(lv, "社区党员志愿服务活动举行");
        // Pulling waits until the list reports BOTH mode; the later item then appears on the next
        // page.
        waitFor(() -> ptr.getMode() == PullToRefreshBase.Mode.BOTH);
        pull(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
        at(lv, "党建要闻9");
        // The first item's position was taken before paging and is still used after the pull.
        lv.performItemClick(null, first, 0);
        article = next(news, InformationDetailActivity.class);
        assertTrue(page((WebView) article.findViewById(R.id.webView)).contains("社区党员志愿服务"));
    }

    @Test
    public void publishANoticeThenListOpenAndDeleteIt() throws Exception {
        String subject = "支部通知" + System.nanoTime();
        login(ME, "123456");
        // The chat client login is asynchronous; the flag set in onSuccess lets waitFor block
        // until it completes, and an error leaves the flag false.
        boolean[] im = {false};
        EMClient.getInstance().login(ME, "123456", new EMCallBack() {
            public void onSuccess() { im[0] = true; }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
        waitFor(() -> im[0]);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.noticeLayout);
        NoticeActivity notices = next(main, NoticeActivity.class);
        click(notices, R.id.search_btn);
        // The compose screen is built from the intent NoticeActivity started, through a controller
        // kept for the pause and resume below.
        ActivityController<AddNoticeActivity> c = Robolectric.buildActivity(AddNoticeActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup();
        AddNoticeActivity add = c.get();
        // Submitting with no recipients is refused first.
        click(add, R.id.detils);
        assertEquals("请选择接收人", toast());
        click(add, R.id.checkMemberLayout);
        CheckMemberActivity pick = next(add, CheckMemberActivity.class);
        ListView groups = (ListView) pick.findViewById(R.id.groupList);
        waitFor(() -> groups.getAdapter().getCount() > 0);
        // Ticks the group with that name in the member picker; each rendered group view has its
        // own check control.
        for (int k = 0; k < groups.getAdapter().getCount(); k++) {
            View g = groups.getAdapter().getView(k, null, groups);
            if ("第一党小组".equals(text(g, R.id.name))) assertTrue(g.findViewById(R.id.check).performClick());
        }
        click(pick, R.id.detils);
        assertTrue(pick.isFinishing());
        // After the compose screen is paused and resumed, the recipients chosen in the picker are
        // read from Constants.checkMembers, and the count label is the set size plus the unit
        // suffix.
        c.pause().resume();
        // The second test user belongs to the picked group.
        assertTrue(Constants.checkMembers.contains(LI));
        assertEquals(Constants.checkMembers.size() + "人", text(add, R.id.memberNo));
        // Title and content are checked in that order, each with its own toast.
        click(add, R.id.detils);
        assertEquals("标题不能为空", toast());
        type(add, R.id.putTitle, subject);
        click(add, R.id.detils);
        assertEquals("内容不能为空", toast());
        type(add, R.id.putContent, "周五下午开会");
        // Two pictures are added through the same album-and-crop path as the circle tests.
        CircleTest.addPicture(add, (android.widget.GridView) add.findViewById(R.id.picView));
        CircleTest.addPicture(add, (android.widget.GridView) add.findViewById(R.id.picView));
        click(add, R.id.detils);
        waitFor(() -> "发布成功".equals(toast()));

        // A new NoticeActivity lists the published notice; opening it shows the text and, because
        // the notice has pictures, a content image that loads asynchronously.
        notices = start(NoticeActivity.class);
        ListView lv = list(notices, R.id.list);
        lv.performItemClick(null, at(lv, subject), 0);
        NoticeNewDetailActivity detail = next(notices, NoticeNewDetailActivity.class);
        assertEquals("周五下午开会", text(detail, R.id.content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contentIcon).getVisibility());
        waitFor(() -> ((ImageView) detail.findViewById(R.id.contentIcon)).getDrawable() != null);

        MyReleaseActivity release = start(MyReleaseActivity.class);
        // The notice tab's list sits in the second child of the content container.
        click(release, R.id.myNotice);
        ListView mine = ((PullToRefreshListView) ((ViewGroup) release.findViewById(R.id.content)).getChildAt(1)
                .findViewById(R.id.listView)).getRefreshableView();
        int i = at(mine, subject);
        // Every notice in this tab must belong to the signed-in user.
        for (int k = 0; k < mine.getAdapter().getCount(); k++) {
            Object o = mine.getAdapter().getItem(k);
            if (o instanceof InformationModel) assertEquals("张明", ((InformationModel) o).getUserName());
        }
        // A long press followed by confirmation deletes the notice; the wait ends when no item
        // with that subject is left.
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, i, 0);
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> {
            for (int k = 0; k < mine.getAdapter().getCount(); k++) {
                Object o = mine.getAdapter().getItem(k);
                if (o instanceof InformationModel && subject.equals(((InformationModel) o).getSubject())) return false;
            }
            return true;
        });
    }

    @Test
    public void noticeDetailShowsTheNoticeAndTakesComments() throws Exception {
        login(LI, "123456");
        // The screen takes the stub notice's id from the "noticeId" extra.
        NoticeDetailActivity detail = start(NoticeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("noticeId", "8001"));
        View root = root(detail);
        // The content view is found from the root view and may not exist until the notice loads,
        // hence the null check inside the wait.
        waitFor(() -> root.findViewById(R.id.content) != null && "定于12月25日召开年度组织生活会，请各支部做好准备。".equals(text(root, R.id.content)));
        // An empty comment is refused with a toast.
        click(detail, R.id.send);
        assertEquals("评论内容不能为空", toast());
        EditText box = (EditText) detail.findViewById(R.id.sendContent);
        // The box is focused before the text is set and sent.
        assertTrue(box.requestFocus());
        box.setText("收到");
        click(detail, R.id.send);
        waitFor(() -> "评论发表成功".equals(toast()));
        ListView lv = list(detail, R.id.list);
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object o = lv.getAdapter().getItem(i);
                if (o instanceof CommentModel && "收到".equals(((CommentModel) o).getContent())) return true;
            }
            return false;
        });
    }
}
