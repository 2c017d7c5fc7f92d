/*
 * Drives the circle feed screens end to end under Robolectric: composing a post with pictures,
 * viewing and saving a posted picture, the nine-picture cap, the likes-and-comments message list,
 * the post detail screen and the user's own post list. Setup posts, likes and comments go straight
 * through the app's network managers as one user, and the test then signs in as another user to
 * check what the screens show, so most tests cross users. Post texts carry System.nanoTime() so
 * that find and row, which match exact content, pick the post made by this run and not an older
 * one still on the server. addPicture is also used by the notice tests.
 */
package com.zalmedor.XINSHOW.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.AddCircleActivity;
import com.zalmedor.XINSHOW.activity.CircleDetailActivity;
import com.zalmedor.XINSHOW.activity.CircleMessageActivity;
import com.zalmedor.XINSHOW.activity.FriendDetailActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.MyReleaseActivity;
import com.zalmedor.XINSHOW.model.ShareCircleModel;
import com.zalmedor.XINSHOW.net.manager.DiscoverySupplyDemandManager;
import com.zalmedor.XINSHOW.net.manager.ShareCircleManager;
import com.zalmedor.XINSHOW.utils.ImageUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CircleTest extends FeedBase {
    /** Picks a picture the way a user does: album, then crop. */
    static void addPicture(Activity a, GridView pics) throws Exception {
        // The last grid cell is the add cell; clicking it opens a chooser dialog, and its first
        // item starts the album step.
        int n = pics.getAdapter().getCount();
        pics.performItemClick(pics.getAdapter().getView(n - 1, null, pics), n - 1, 0);
        shadowOf(dialog()).clickOnItem(0);
        // The album result below carries only a file Uri, so a real 40x40 JPEG has to exist on
        // disk before it is returned.
        File jpg = File.createTempFile("pic", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ImageUtil.saveImage(bitmap, jpg.getPath());
        ShadowActivity s = shadowOf(a);
        // The two activities started for a result are answered in the order they were started: the
        // album step gets the file Uri, and the crop step gets the bitmap in the "data" extra.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // A collection between the upload's answer and its delivery must not lose the answer.
        Thread.sleep(500);
        System.gc();
        // The wait ends when the item at the old add position is no longer the blank " " entry,
        // which means the picked picture has taken that slot and one addition is complete.
        waitFor(() -> !" ".equals(pics.getAdapter().getItem(n - 1)));
    }

    @Test
    public void newPostWithAPictureShowsInTheFeedAndItsPictureSaves() throws Exception {
        String text = "新动态" + System.nanoTime();
        login(ME, "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.search_btn);
        AddCircleActivity add = next(main, AddCircleActivity.class);
        // Sending before any text is typed must raise the empty-content toast and leave the
        // compose screen open.
        click(add, R.id.detils);
        assertEquals("内容不能为空", toast());
        addPicture(add, (GridView) add.findViewById(R.id.picView));
        ((android.widget.EditText) add.findViewById(R.id.putContent)).setText(text);
        click(add, R.id.detils);
        waitFor(() -> "发表成功".equals(toast()));
        // A successful send finishes the compose screen.
        assertTrue(add.isFinishing());

        // A new MainActivity loads the feed again, so the row checked below comes from a fresh
        // load.
        main = start(MainActivity.class);
        ListView lv = list(main, R.id.listView);
        GridView grid = (GridView) row(lv, text).findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Exactly one picture was added, so the row's grid holds one cell.
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the picture opens a viewer in a PopupWindow; the first child of its content view
        // is a pager, and its pages appear asynchronously, hence the wait.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewGroup pager = (ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        // A long press on the page raises a dialog whose first item saves the image; the toast
        // then holds the fixed prefix followed by the saved file's path.
        assertTrue(pager.getChildAt(0).performLongClick());
        shadowOf(dialog()).clickOnItem(0);
        waitFor(() -> toast().startsWith("图片已保存到"));
        // Stripping the prefix leaves the path, and a non-zero length shows that bytes were
        // written.
        assertTrue(new File(toast().substring("图片已保存到".length())).length() > 0);
    }

    @Test
    public void aPostTakesNinePicturesAtMost() throws Exception {
        login(ME, "123456");
        AddCircleActivity add = start(AddCircleActivity.class);
        GridView pics = (GridView) add.findViewById(R.id.picView);
        // Nine additions go through the same album-and-crop path.
        for (int i = 0; i < 9; i++) addPicture(add, pics);
        // The count is nine, not ten, so no add cell remains once the cap is reached.
        assertEquals(9, pics.getAdapter().getCount());
        // The latest dialog is kept so the next click can be shown to open none.
        android.app.AlertDialog last = dialog();
        // Position 8 now holds a picture rather than an add cell, so clicking it must not raise a
        // new chooser; dialog() returning the same object proves that.
        pics.performItemClick(null, 8, 0);
        assertEquals(last, dialog());
    }

    @Test
    public void circleMessagesBadgeListOpenDeleteAndClear() throws Exception {
        String text = "消息" + System.nanoTime();
        // One user owns the post. A second user likes it and comments through the managers, where
        // Constants.userInfo holds that second user's id. The author then signs in and sees both
        // as messages.
        String id = post(WANG, text, "");
        login(LI, "123456");
        assertTrue(new DiscoverySupplyDemandManager().addPraise(id, "2").isSuccess());
        assertTrue(new DiscoverySupplyDemandManager().addComment(Constants.userInfo.getUserId(), id, "0", "2", "拍得好", "3").isSuccess());
        login(WANG, "123456");
        MainActivity main = start(MainActivity.class);
        ImageView badge = (ImageView) main.findViewById(R.id.back_img);
        // The badge image switches to the message2 drawable once reminders arrive, which happens
        // asynchronously after start.
        waitFor(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.message2);
        assertTrue(badge.performClick());
        CircleMessageActivity messages = next(main, CircleMessageActivity.class);
        ListView lv = (ListView) messages.findViewById(R.id.ListView);
        // One like plus one comment give two message rows: position 0 is the comment, and position
        // 1 is the like, which shows its zan marker.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View comment = lv.getAdapter().getView(0, null, lv);
        assertEquals("李华", text(comment, R.id.name));
        assertEquals("拍得好", text(comment, R.id.content));
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.zan).getVisibility());

        // Clicking a message opens the detail screen of the post it refers to.
        lv.performItemClick(comment, 0, 0);
        CircleDetailActivity detail = next(messages, CircleDetailActivity.class);
        waitFor(() -> text.equals(text(detail, R.id.shareContent)));

        // A long press on the comment asks for confirmation, and after deletion one message is
        // left.
        lv.getOnItemLongClickListener().onItemLongClick(lv, comment, 0, 0);
        confirm();
        waitFor(() -> "删除成功".equals(toast()) && lv.getAdapter().getCount() == 1);
        // The detils button clears every message after its own confirmation, and the server's
        // remind counter then reads "0".
        click(messages, R.id.detils);
        confirm();
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals("0", new ShareCircleManager().getRemind().getCommstr1());
    }

    @Test
    public void detailShowsThePostAndTakesLikesAndComments() throws Exception {
        String text = "详情" + System.nanoTime();
        String id = post(LI, text, "杭州市");
        login(ME, "123456");
        // The detail screen takes the post id from the "shareCircleId" extra and loads the post
        // asynchronously.
        CircleDetailActivity detail = start(CircleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("shareCircleId", id));
        waitFor(() -> text.equals(text(detail, R.id.shareContent)));
        assertEquals("李华", ((android.widget.TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("杭州市", ((android.widget.TextView) detail.findViewById(R.id.address)).getText().toString());
        // Liking changes the button text to the liked label and adds the signed-in user's name to
        // the liker line.
        click(detail, R.id.zan);
        waitFor(() -> "点赞成功".equals(toast()));
        waitFor(() -> "已赞".equals(((android.widget.TextView) detail.findViewById(R.id.zan)).getText().toString()));
        assertEquals("张明", ((android.widget.TextView) detail.findViewById(R.id.zanText)).getText().toString());
        // The comment button opens a text-entry dialog that answer fills and confirms; the comment
        // list has no adapter until comments load, so the wait checks for null first.
        click(detail, R.id.comment);
        answer("说得好");
        waitFor(() -> "评论成功".equals(toast()));
        ListView comments = (ListView) detail.findViewById(R.id.commentListView);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("说得好", text(comments.getAdapter().getView(0, null, comments), R.id.pinglunContent));
    }

    @Test
    public void myPostsListOnlyMineOpenAndDelete() throws Exception {
        // There are four setup posts: one by another user, which must not be listed; one with
        // empty content, reused below as a recycled row; the target post with an address; and a
        // second own post that must survive the delete. Likes from two other users give both own
        // posts a liker line.
        String other = "别人的" + System.nanoTime(), mine = "我的" + System.nanoTime();
        post(LI, other, "");
        post(ME, "", "");
        String id = post(ME, mine, "上海市");
        String next = post(ME, mine + "新", "");
        login(LI, "123456");
        assertTrue(new DiscoverySupplyDemandManager().addPraise(id, "2").isSuccess());
        login(WANG, "123456");
        assertTrue(new DiscoverySupplyDemandManager().addPraise(next, "2").isSuccess());
        login(ME, "123456");
        MyReleaseActivity release = start(MyReleaseActivity.class);
        ListView lv = list(release, R.id.listView);
        int at = find(lv, mine);
        // Every post model in the list must carry the signed-in user's name, which shows that no
        // other user's post is listed.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ShareCircleModel) assertEquals("张明", ((ShareCircleModel) o).getTrueName());
        }
        // performItemClick with a null view still passes the position to the listener, which opens
        // the detail screen with that post's id.
        lv.performItemClick(null, at, 0);
        assertEquals(id, next(release, CircleDetailActivity.class).getIntent().getStringExtra("shareCircleId"));
        View liked = row(lv, mine);
        row(lv, mine + "新");
        ((Spanned) ((TextView) liked.findViewById(R.id.zanText)).getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(liked);
        FriendDetailActivity liker = next(release, FriendDetailActivity.class);
        waitFor(() -> "李华".equals(text(liker, R.id.name)));
        // The row built for the empty-content post is passed as convertView for the target post,
        // so the adapter must make content and address visible again and fill in the address
        // instead of keeping the hidden state.
        View reused = lv.getAdapter().getView(at, lv.getAdapter().getView(find(lv, ""), null, lv), lv);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.shareContent).getVisibility());
        assertEquals("上海市", text(reused, R.id.address));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.address).getVisibility());
        // Deleting must remove only the target; the final find waits until the sibling post is
        // still listed.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, at, 0);
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object o = lv.getAdapter().getItem(i);
                if (o instanceof ShareCircleModel && mine.equals(((ShareCircleModel) o).getShareCircleContent())) return false;
            }
            return true;
        });
        find(lv, mine + "新");
    }
}
