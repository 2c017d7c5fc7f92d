/*
 * Checks the home feed that MainFragment shows inside MainActivity: how posts, activity moments
 * and course reviews render and link, paging and reloading of the pull-to-refresh list, slide
 * titles in the notice slider, likes, comments, replies and deletions, and how recycled rows reset
 * hidden fields. Setup content is created through the app's managers as other users before the
 * feed is opened as the test user.
 */
package com.zalmedor.XINSHOW.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.FriendDetailActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.fragment.MainFragment;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;
import com.zalmedor.XINSHOW.net.manager.CourseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainFragmentTest extends FeedBase {
    /**
     * The ListView's adapter counts header and footer views along with data rows, so both are
     * subtracted to get the number of loaded posts.
     */
    private static int posts(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void feedShowsPostsLinksAndPages() throws Exception {
        String text = "春日随拍" + System.nanoTime();
        // Ten extra posts are made before the checked ones so that more than one page exists.
        for (int i = 0; i < 10; i++) post(WANG, "翻页" + i, "");
        post(LI, text, "北京市东城区");
        // A moment on activity 4001 and a review of course 7001 appear in the feed as posts with a
        // linked block; their text shares the unique suffix so that row can find them.
        assertTrue(new ActivitsmManager().addMoment("4001", "活动心得" + text, "", "1").isSuccess());
        assertTrue(new CourseManager().addReview("7001", "课程心得" + text, "1").isSuccess());
        login(ME, "123456");
        // The controller is kept so the screen can be paused and resumed at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.listView);
        ListView lv = ptr.getRefreshableView();
        View row = row(lv, text);
        assertEquals("李华", text(row, R.id.name));
        assertEquals(text, text(row, R.id.shareContent));
        assertEquals("北京市东城区", text(row, R.id.address));
        // A plain post has no linked activity or course, so its link block is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.shareTypeLayout).getVisibility());

        // The moment's row shows the stub activity's name, and tapping its link block opens the
        // activity detail with the id in "activityId"; the review does the same with "courseId".
        row = row(lv, "活动心得" + text);
        assertEquals("重温入党誓词", text(row, R.id.hdName));
        assertTrue(row.findViewById(R.id.shareTypeLayout).performClick());
        assertEquals("4001", next(main, ActivismDetailActivity.class).getIntent().getStringExtra("activityId"));
        assertTrue(row(lv, "课程心得" + text).findViewById(R.id.shareTypeLayout).performClick());
        assertEquals("7001", next(main, CourseDetailActivity.class).getIntent().getStringExtra("courseId"));

        // The first load holds exactly ten posts, one page.
        assertEquals(10, posts(lv));
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
        // Pulling from the end appends the next page, and pulling from the start reloads and drops
        // back to one page.
        pull(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> posts(lv) > 10);
        pull(ptr, PullToRefreshBase.Mode.PULL_FROM_START);
        waitFor(() -> posts(lv) == 10);
        pull(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> posts(lv) > 10);
        // Pausing and resuming the screen also reloads from the first page, trimming the list back
        // to ten.
        screen.pause().resume();
        waitFor(() -> posts(lv) == 10);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void slideTitlesFollowTheSlidesAsTheyCycle() throws Exception {
        // Reads the stub server's static table "T" through reflection and puts at the head of its
        // notice list a copy of the second notice with a new id, a new subject and an empty
        // picture.
        List<Map<String, Object>> notices = ((Map<String, List<Map<String, Object>>>) field(Class.forName("stub.StubServer"), null, "T")).get("notice");
        Map<String, Object> noPicture = (Map<String, Object>) ((HashMap<String, Object>) notices.get(1)).clone();
        noPicture.put("noticeId", "8099");
        noPicture.put("subject", "无图要闻");
        noPicture.put("noticePic", "");
        notices.add(0, noPicture);
        login(ME, "123456");
        MainActivity main = start(MainActivity.class);
        // The home fragment is first in MainActivity's fragments array, and its slider is read
        // from the private mSliderLayout field once it is attached.
        Fragment home = ((Fragment[]) field(MainActivity.class, main, "fragments"))[0];
        SliderLayout slider = field(MainFragment.class, home, "mSliderLayout");
        waitFor(() -> slider.getParent() != null);
        // After one step, the title must be the subject expected for the slide now shown, with a
        // picture-less notice at the head of the list.
        slider.moveNextPosition();
        assertEquals("我市召开党建工作推进会", text(main, R.id.slideTitle));
    }

    @Test
    public void likeCommentReplyDeleteAndOpenALiker() throws Exception {
        String text = "点赞评论" + System.nanoTime();
        post(LI, text, "");
        login(WANG, "123456");
        MainActivity main = start(MainActivity.class);
        ListView lv = list(main, R.id.listView);
        // Another user likes and comments first, so the viewer later sees a two-name liker line
        // and a comment to reply to.
        assertTrue(row(lv, text).findViewById(R.id.zan).performClick());
        waitFor(() -> "点赞成功".equals(toast()));
        answerIn(row(lv, text), R.id.comment, "王的评论");
        waitFor(() -> "评论成功".equals(toast()));

        login(ME, "123456");
        main = start(MainActivity.class);
        ListView feed = list(main, R.id.listView);
        assertTrue(row(feed, text).findViewById(R.id.zan).performClick());
        // After liking, the zan button shows the liked label once the row is drawn again.
        waitFor(() -> "已赞".equals(text(row(feed, text), R.id.zan)));
        View row = row(feed, text);
        Spanned names = (Spanned) ((TextView) row.findViewById(R.id.zanText)).getText();
        // The liker line puts the viewer's name first and then the earlier liker, joined by a
        // full-width comma.
        assertEquals("张明，王芳", names.toString());
        // Characters 4 to 5 fall inside the second name, so this span opens that user's profile,
        // whose score text is then checked.
        names.getSpans(4, 5, ClickableSpan.class)[0].onClick(row);
        FriendDetailActivity friend = next(main, FriendDetailActivity.class);
        waitFor(() -> "60".equals(text(friend, R.id.score)));

        // Tapping the first comment's author name opens a reply dialog; the reply is then listed
        // first and shows the replier, the replied-to name followed by a colon, and the text.
        answerIn(comment(row, 0), R.id.pinglunAname, "张的回复");
        waitFor(() -> comments(feed, text).getAdapter().getCount() == 2);
        View reply = comment(row(feed, text), 0);
        assertEquals("张明", text(reply, R.id.pinglunAname));
        assertEquals("王芳：", text(reply, R.id.pinglunBname));
        assertEquals("张的回复", text(reply, R.id.pinglunContent));
        // Tapping the author name on one's own reply asks whether to delete it instead of
        // replying.
        assertTrue(reply.findViewById(R.id.pinglunAname).performClick());
        assertEquals("是否删除该条评论", shadowMessage());
        confirm();
        waitFor(() -> "已删除".equals(toast()));
        waitFor(() -> comments(feed, text).getAdapter().getCount() == 1);

        // A second tap on zan removes the like, leaving only the other liker's name.
        assertTrue(row(feed, text).findViewById(R.id.zan).performClick());
        waitFor(() -> "已取消".equals(toast()));
        waitFor(() -> "王芳".equals(text(row(feed, text), R.id.zanText)));
    }

    @Test
    public void emptyCommentIsRefusedAndRecycledRowsShowTheirFields() throws Exception {
        String text = "回收" + System.nanoTime();
        post(LI, text, "上海市");
        // A moment with empty content gives a feed row whose text and address views are hidden.
        assertTrue(new ActivitsmManager().addMoment("4001", "", "", "1").isSuccess());
        login(ME, "123456");
        MainActivity main = start(MainActivity.class);
        ListView lv = list(main, R.id.listView);
        int at = find(lv, text);
        // An empty comment is refused with a toast.
        answerIn(lv.getAdapter().getView(at, null, lv), R.id.comment, "");
        assertEquals("请输入评论内容", toast());

        View bare = lv.getAdapter().getView(find(lv, ""), null, lv);
        assertEquals(View.GONE, bare.findViewById(R.id.shareContent).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.address).getVisibility());
        // Reusing the row with hidden fields as convertView for a post with content and address
        // must make both visible again and fill in the address.
        View reused = lv.getAdapter().getView(at, bare, lv);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.shareContent).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.address).getVisibility());
        assertEquals("上海市", text(reused, R.id.address));
    }

    /**
     * Clicks the control in the given row, then fills and confirms the text-entry dialog it opens.
     */
    private static void answerIn(View row, int id, String text) {
        assertTrue(row.findViewById(id).performClick());
        answer(text);
    }

    /**
     * Renders the row afresh on each call, so the waits see the comment list after the feed
     * reloads.
     */
    private static ListView comments(ListView feed, String text) {
        return (ListView) row(feed, text).findViewById(R.id.commentListView);
    }

    private static View comment(View row, int i) {
        ListView c = (ListView) row.findViewById(R.id.commentListView);
        // Renders the i-th comment from the row's own comment list.
        return c.getAdapter().getView(i, null, c);
    }

    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString();
    }
}
