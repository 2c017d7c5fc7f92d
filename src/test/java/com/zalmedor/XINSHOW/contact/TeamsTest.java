/*
 * Robolectric tests for the team screens that drive real activities and then check the outcome
 * through GroupManager and the local DBManager, not only through the views. One test lists the
 * user's teams, runs a search that misses and one that hits, and reaches the add-team row. One
 * builds a team with a cropped logo and one picked member, confirms it in the list, the database
 * and the detail screen, then leaves it. One joins an existing team, checks the member view, and
 * leaves again, with the server's member count checked at the end.
 */
package com.zalmedor.XINSHOW.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.BuildGroupActivity;
import com.zalmedor.XINSHOW.activity.CheckMemberActivity;
import com.zalmedor.XINSHOW.activity.GroupAdministrationActivity;
import com.zalmedor.XINSHOW.activity.GroupDetailActivity;
import com.zalmedor.XINSHOW.activity.PartyMemberActivity;
import com.zalmedor.XINSHOW.activity.QRcodeActivity;
import com.zalmedor.XINSHOW.activity.SearchActivity;
import com.zalmedor.XINSHOW.db.DBManager;
import com.zalmedor.XINSHOW.model.GroupModel;
import com.zalmedor.XINSHOW.net.manager.GroupManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TeamsTest extends ContactTest {
    /**
     * The ListView sits inside a pull-to-refresh wrapper; unwrapping it gives the view whose
     * adapter and rows the tests read, header and footer rows included.
     */
    private static ListView teams(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    /**
     * The detils button on the team screen opens search; firing the IME search action on the box
     * simulates pressing search on the soft keyboard. Results arrive later, so callers wait on the
     * returned screen.
     */
    private static SearchActivity search(GroupAdministrationActivity teams, String key) {
        click(teams, R.id.detils);
        SearchActivity search = next(teams, SearchActivity.class);
        EditText box = search.findViewById(R.id.searchContent);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void listsMyTeamsAndSearchesOthers() throws Exception {
        login("13800000001", "123456");
        GroupAdministrationActivity teams = start(GroupAdministrationActivity.class);
        ListView list = teams(teams);
        // Waiting for the first team's name ensures the list has loaded before search is used.
        waitFor(() -> shows(list, R.id.groupName, "第一党小组"));
        SearchActivity missing = search(teams, "没有这个");
        // A query with no match shows the prompt layout, and the prompt text ends with the exact
        // key that was searched.
        waitFor(() -> missing.findViewById(R.id.promptLayout).getVisibility() == View.VISIBLE);
        assertEquals("未找到团队：没有这个", text(missing, R.id.prompt));
        // Each search starts again from the team screen, so this is a fresh SearchActivity and not
        // the one from the missed query.
        SearchActivity found = search(teams, "青年");
        ListView result = found.findViewById(R.id.list);
        // Exactly one team matches this key; tapping row 0 opens its detail screen, which is
        // identified by the full team name.
        waitFor(() -> count(result) == 1);
        tap(result, 0);
        GroupDetailActivity detail = next(found, GroupDetailActivity.class);
        waitFor(() -> text(detail, R.id.groupName).equals("青年理论学习小组"));
        // The add-team control is in a row near the end of the list. The last row is tried first
        // and, if it has no addParty view, the one before it, so the test holds whether or not
        // another footer follows.
        View footer = row(list, count(list) - 1);
        if (footer.findViewById(R.id.addParty) == null) footer = row(list, count(list) - 2);
        assertTrue(footer.findViewById(R.id.addParty).performClick());
        next(teams, BuildGroupActivity.class);
    }

    @Test
    public void createsATeamWithLogoAndMembers() throws Exception {
        signIn("13800000001");
        // The controller is kept so the build screen can be paused and resumed after the member
        // picker, and destroyed before the shared selection is checked.
        ActivityController<BuildGroupActivity> c = Robolectric.buildActivity(BuildGroupActivity.class).setup();
        BuildGroupActivity build = c.get();
        click(build, R.id.groupLogo);
        // The logo tap opens a chooser dialog; item 0 starts an activity for result that acts as
        // the image picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity sb = shadowOf(build);
        // Returning a file URI from the picker makes the screen start a second activity for
        // result, the crop step. That step's result carries an 8×8 bitmap in the data extra.
        sb.receiveResult(sb.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/logo.jpg")));
        Intent crop = sb.getNextStartedActivityForResult().intent;
        sb.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The latest dialog appears after the cropped bitmap arrives; the test waits for it to
        // close before touching the form.
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());
        // Validation checks the name before the members, so each of these two clicks is refused
        // with its own toast.
        click(build, R.id.detils);
        assertEquals("请输入小组名称", toast());
        type(build, R.id.setGroupName, "读书小组");
        click(build, R.id.detils);
        assertEquals("请选择成员", toast());
        click(build, R.id.groupMember);
        CheckMemberActivity pick = next(build, CheckMemberActivity.class);
        ListView groups = pick.findViewById(R.id.groupList);
        waitFor(() -> count(groups) > 0);
        // Checking the first row of the picker's group list selects one member, which the status
        // later reports as one person.
        assertTrue(row(groups, 0).findViewById(R.id.check).performClick());
        click(pick, R.id.detils);
        // The selected count appears on the build screen only after this pause and resume.
        c.pause().resume();
        assertEquals("已选1人", text(build, R.id.status));
        type(build, R.id.setGroupIntroduce, "每周读一本书");
        click(build, R.id.detils);
        waitFor(() -> build.isFinishing());
        assertEquals("创建成功", toast());
        // After the screen is destroyed, the static Constants.checkMembers must be empty, so a
        // picked selection does not carry over to the next build screen.
        c.pause().stop().destroy();
        assertTrue(Constants.checkMembers.isEmpty());
        ListView list = teams(start(GroupAdministrationActivity.class));
        // More than three adapter rows are needed because header and footer rows are counted too.
        // Position 1 is the first row after the header, so the new team is expected at the top.
        waitFor(() -> count(list) > 3);
        GroupModel team = (GroupModel) list.getAdapter().getItem(1);
        assertEquals("读书小组", team.getTeamName());
        // A stored picture path under /upload/ shows that the logo went to the server rather than
        // staying a local file.
        assertTrue(team.getTeamPic().startsWith("/upload/"));
        assertEquals("每周读一本书", team.getTeamSign());
        // The picked member must be stored locally under the new team's code with the expected
        // user name.
        assertEquals("李华", new DBManager(build).queryUserByUserIdAndGroupId("13800000002", team.getTeamCode()).getUserName());
        GroupDetailActivity detail = start(GroupDetailActivity.class, new Intent().putExtra("teamId", team.getTeamId()));
        // search_btn becomes visible once the detail screen has loaded for a member of the team.
        waitFor(() -> detail.findViewById(R.id.search_btn).getVisibility() == View.VISIBLE);
        click(detail, R.id.groupQRcode);
        qrCode(detail);
        // search_btn followed by confirm leaves the team. After the screen finishes, the user's
        // group list on the server holds exactly one team.
        click(detail, R.id.search_btn);
        confirm();
        waitFor(() -> detail.isFinishing());
        assertEquals(1, new GroupManager().groupList(Constants.userInfo.getUserId(), "0", "0").getList().size());
    }

    @Test
    public void showsJoinsAndLeavesATeam() throws Exception {
        login("13800000002", "123456");
        GroupDetailActivity detail = start(GroupDetailActivity.class, new Intent().putExtra("teamId", "2002"));
        // The add button shows once the detail has loaded for a user who is not yet a member of
        // team 2002.
        waitFor(() -> detail.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        assertEquals("小组ID：2002", text(detail, R.id.groupId));
        assertEquals("青年学习", text(detail, R.id.groupIntroduce));
        click(detail, R.id.add);
        waitFor(() -> detail.isFinishing());
        assertEquals("加入小组成功", toast());
        // Reopening the same team now shows search_btn instead of add, and the member count reads
        // two.
        GroupDetailActivity member = start(GroupDetailActivity.class, new Intent().putExtra("teamId", "2002"));
        waitFor(() -> member.findViewById(R.id.search_btn).getVisibility() == View.VISIBLE);
        assertEquals("2人", text(member, R.id.memberNo));
        click(member, R.id.groupMember);
        PartyMemberActivity members = next(member, PartyMemberActivity.class);
        assertEquals("小组成员", text(members, R.id.title));
        click(member, R.id.groupQRcode);
        next(member, QRcodeActivity.class);
        // Leaving drops the server's itemCount for team 2002, which is returned as a string, back
        // to "1".
        click(member, R.id.search_btn);
        confirm();
        waitFor(() -> member.isFinishing());
        assertEquals("1", ((GroupModel) new GroupManager().groupDetail("2002").getCommobj()).getItemCount());
    }
}
