/*
 * Tests the party branch screens: the paged and searchable branch list, a branch's detail with its
 * members and QR code, applying to join, leaving, the member list and the user's own branches.
 * Leaving is also checked against the IM conversation list, so one test first signs in to the IM
 * service and sends a group message. The main activity opened by branches() is kept in a static
 * field. That lets a test switch it to the chat tab while the branch list stays open on top.
 */
package com.zalmedor.XINSHOW.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.FriendDetailActivity;
import com.zalmedor.XINSHOW.activity.JoinPartyBranchActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.PartyBranchActivity;
import com.zalmedor.XINSHOW.activity.PartyBranchDetailActivity;
import com.zalmedor.XINSHOW.activity.PartyMemberActivity;
import com.zalmedor.XINSHOW.fragment.ChatFragment;
import com.zalmedor.XINSHOW.model.PartyModel;
import com.zalmedor.XINSHOW.net.manager.PartyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PartyBranchTest extends StudyTest {
    /**
     * Set by each call to branches() and read only after one.
     */
    private static MainActivity main;

    /**
     * Opens the discover tab, waits for the branch entry to be inflated, taps it and returns the
     * branch list it started.
     */
    private static PartyBranchActivity branches() {
        main = start(MainActivity.class);
        click(main, R.id.tab_find);
        waitFor(() -> main.findViewById(R.id.classLayout) != null);
        click(main, R.id.classLayout);
        return next(main, PartyBranchActivity.class);
    }

    /**
     * Starts a branch detail directly with the partyMassesId extra, without going through the
     * list.
     */
    private static PartyBranchDetailActivity detail(String id) {
        return start(PartyBranchDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PartyBranchDetailActivity.class).putExtra("partyMassesId", id));
    }

    private static String isIn(String id) throws Exception {
        // The signed-in user's membership flag for that branch, read from the model in the detail
        // response.
        return ((PartyModel) new PartyManager().partyDetail(id).getCommobj()).getIsIn();
    }

    @Test
    public void branchListPagesFiltersAndOpensABranch() throws Exception {
        // Ten copies of branch 3001 fill page one. Page two brings the list to twelve, and it then
        // pulls from the start only.
        more("party", "partyMassesId", "3001", 10);
        PartyBranchActivity branches = branches();
        PullToRefreshListView list = branches.findViewById(R.id.list);
        waitFor(() -> rows(list) == 10);
        assertEquals("机关第一党支部", text(row(list, 0), R.id.title));
        assertEquals("成员：2", text(row(list, 0), R.id.partyMember));
        // Row 0 marks the user as a member and row 1 does not.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.isIn).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.isIn).getVisibility());
        pullUp(list);
        waitFor(() -> rows(list) == 12);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        EditText search = branches.findViewById(R.id.putSearch);
        // Filtering runs on the loaded rows as the text changes, with no wait. No match shows the
        // not-found line naming the query, and a later match hides it again.
        search.setText("第二");
        assertEquals(1, rows(list));
        assertEquals("机关第二党支部", text(row(list, 0), R.id.title));
        search.setText("第三");
        assertEquals(0, rows(list));
        assertEquals("未找到党支部:第三", text(branches, R.id.search_result));
        search.setText("第二");
        assertEquals(1, rows(list));
        assertEquals(View.GONE, branches.findViewById(R.id.search_result).getVisibility());
        search.setText("");
        assertEquals(12, rows(list));
        tap(list, 1);
        PartyBranchDetailActivity detail = next(branches, PartyBranchDetailActivity.class);
        waitFor(() -> text(detail, R.id.partyName).equals("机关第二党支部"));
        // Resuming the list reloads it from the first page, dropping back to ten rows.
        new Instrumentation().callActivityOnResume(branches);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void detailShowsTheBranchItsQrCodeAndLeaveRefreshesTheChats() throws Exception {
        imLogin("13800000001");
        // A group message to g3001 gives the chat tab one conversation, which must vanish once the
        // user leaves that branch.
        EMMessage m = EMMessage.createTxtSendMessage("今晚支部学习", "g3001");
        m.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(m);
        PartyBranchActivity branches = branches();
        click(main, R.id.tab_chat);
        // The chat fragment is reached through its static instance, so the wait also checks that
        // it belongs to this main activity.
        waitFor(() -> ChatFragment.chatFragment != null && ChatFragment.chatFragment.getActivity() == main);
        ListView chats = ChatFragment.chatFragment.getView().findViewById(R.id.list);
        waitFor(() -> chats.getCount() == 1);
        PullToRefreshListView list = branches.findViewById(R.id.list);
        waitFor(() -> rows(list) == 2);
        tap(list, 0);
        PartyBranchDetailActivity detail = next(branches, PartyBranchDetailActivity.class);
        waitFor(() -> text(detail, R.id.memberNo).equals("2人"));
        assertEquals("机关第一党支部", text(detail, R.id.partyName));
        assertEquals("班级ID：g3001", text(detail, R.id.partyId));
        assertEquals("机关第一党支部成立于2010年。", text(detail, R.id.partyIntroduce));
        GridView avatars = detail.findViewById(R.id.grid);
        assertEquals(2, avatars.getCount());
        assertEquals("李华", text(avatars.getAdapter().getView(1, null, avatars), R.id.name));
        // The user is already a member, so the join button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.add).getVisibility());
        click(detail, R.id.partyQRcode);
        assertEquals("党支部二维码", text(qrCode(detail), R.id.title));
        // The search_btn view is the leave action here. Confirming its dialog finishes the detail,
        // and the stub then reports flag "2" for branch 3001.
        click(detail, R.id.search_btn);
        confirm();
        waitFor(detail::isFinishing);
        assertEquals("2", isIn("3001"));
        waitFor(() -> chats.getCount() == 0);
    }

    @Test
    public void applyingShowsPendingReview() throws Exception {
        PartyBranchDetailActivity detail = detail("3002");
        waitFor(() -> text(detail, R.id.memberNo).equals("1人"));
        // The user is not in branch 3002, so the join button shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add).getVisibility());
        click(detail, R.id.add);
        waitFor(detail::isFinishing);
        assertEquals("已提交申请，请等待管理员审核", toast());
        assertEquals("0", isIn("3002"));
        PartyBranchDetailActivity again = detail("3002");
        // Once reopened, the button shows the pending label, and tapping it leaves the detail
        // open.
        waitFor(() -> text(again, R.id.add).equals("审核中"));
        assertEquals("1人", text(again, R.id.memberNo));
        click(again, R.id.add);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void memberListPagesAndOpensAMember() throws Exception {
        // Ten copies of member 5 take the branch to twelve members, shown as ten on the first page
        // and twelve after paging.
        more("member", "memberId", "5", 10);
        PartyBranchDetailActivity detail = detail("3001");
        waitFor(() -> text(detail, R.id.memberNo).equals("12人"));
        click(detail, R.id.partyMember);
        PartyMemberActivity members = next(detail, PartyMemberActivity.class);
        assertEquals("党支部成员", text(members, R.id.title));
        PullToRefreshListView list = members.findViewById(R.id.list);
        waitFor(() -> rows(list) == 10);
        assertEquals("张明", text(row(list, 0), R.id.name));
        assertEquals("加入时间：2026-01-10 ", text(row(list, 0), R.id.inTime));
        pullUp(list);
        waitFor(() -> rows(list) == 12);
        tap(list, 1);
        FriendDetailActivity friend = next(members, FriendDetailActivity.class);
        // The friend detail has loaded once the score view reads 80.
        waitFor(() -> text(friend, R.id.score).equals("80"));
        assertEquals("李华", text(friend, R.id.name));
    }

    @Test
    public void myBranchesOpenADetailAndTheFooterTheBranchList() {
        JoinPartyBranchActivity mine = start(JoinPartyBranchActivity.class);
        PullToRefreshListView list = mine.findViewById(R.id.list);
        waitFor(() -> rows(list) == 2);
        assertEquals("班级ID：g3001", text(row(list, 0), R.id.partyId));
        tap(list, 0);
        PartyBranchDetailActivity detail = next(mine, PartyBranchDetailActivity.class);
        waitFor(() -> text(detail, R.id.partyName).equals("机关第一党支部"));
        ListView lv = list.getRefreshableView();
        // The item after the two branch rows is a footer row, and its addParty button opens the
        // full branch list.
        assertTrue(lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, null, lv).findViewById(R.id.addParty).performClick());
        next(mine, PartyBranchActivity.class);
    }
}
