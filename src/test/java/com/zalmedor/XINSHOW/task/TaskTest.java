/*
 * Exercises the task screens against the stub: creating tasks and sub-tasks with executors, a
 * deadline and a picture, the paged task list, deleting the user's own releases by long press, the
 * task detail and its rows, executors, and progress feedback. Data is set up through the app's own
 * managers under different sign-ins, switching users with enter(), and then checked on screen.
 * Rows are found by laying each list out on a tall 480 by 20000 canvas so that every row becomes a
 * child view. The list(), lay(), count(), row() and find() helpers all rely on that layout.
 * Executor choices live in the static Constants.checkMembers, which is cleared around every test.
 */
package com.zalmedor.XINSHOW.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.CheckMemberActivity;
import com.zalmedor.XINSHOW.activity.MyReleaseActivity;
import com.zalmedor.XINSHOW.activity.ProgressFeedbackMyself;
import com.zalmedor.XINSHOW.activity.ProgressFeedbackOthers;
import com.zalmedor.XINSHOW.activity.ShowPhotoImg;
import com.zalmedor.XINSHOW.activity.TaskContent;
import com.zalmedor.XINSHOW.activity.TaskListActivity;
import com.zalmedor.XINSHOW.activity.TaskNewAdd;
import com.zalmedor.XINSHOW.activity.TaskSelectedMember;
import com.zalmedor.XINSHOW.fragment.MyTaskFragment;
import com.zalmedor.XINSHOW.model.TaskModel;
import com.zalmedor.XINSHOW.net.manager.AddFeedbackManager;
import com.zalmedor.XINSHOW.net.manager.AddTaskManager;
import com.zalmedor.XINSHOW.net.manager.ChildTaskManager;
import com.zalmedor.XINSHOW.net.manager.TaskManager;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TaskTest extends AppTest {
    /**
     * Phone numbers of three seeded users; every test signs in as one or more of them with the
     * shared password.
     */
    private static final String ME = "13800000001", LI = "13800000002", WANG = "13800000003";

    /** A TaskNewAdd a test leaves open keeps its executors in the shared selection; each test here and on other screens starts without them. */
    @Before
    @After
    public void dropSelection() {
        Constants.checkMembers.clear();
    }

    /** Signs in to the backend, then to the IM service once it answers. */
    private static void enter(String phone) throws Exception {
        login(phone, "123456");
        imLogin(phone);
    }

    /** A task (or sub-task of parent) made through the app's manager by the signed-in user; its id. */
    private static String task(String parent, String title, String images, String executors) throws Exception {
        // The task gets a description built from its title and a fixed deadline. Parent "0" is
        // used for top-level tasks throughout.
        assertTrue(new AddTaskManager().setUserInfo(parent, title, title + "的内容", "2030-1-1 10:00", images, executors).isSuccess());
        // The new id is looked up by title, first among the parent's children and then in the
        // signed-in user's own list, so titles must be unique within a test. If neither search
        // finds it, an AssertionError naming the title is thrown.
        for (TaskModel t : new ChildTaskManager().activismList(parent, "0", "0").getList()) {
            if (t.getTaskTitle().equals(title)) return t.getTaskId();
        }
        for (TaskModel t : new TaskManager().MyTaskList("0", "0").getList()) {
            if (t.getTaskTitle().equals(title)) return t.getTaskId();
        }
        throw new AssertionError(title);
    }

    private static boolean mine(String title) throws Exception {
        // True when the signed-in user's own task list holds a task with this title.
        for (TaskModel t : new TaskManager().MyTaskList("0", "0").getList()) {
            if (t.getTaskTitle().equals(title)) return true;
        }
        return false;
    }

    /** The user comes back to `a`. */
    private static void resume(Activity a) {
        // Runs onResume directly; in these tests that is what makes the screens reload their data.
        new Instrumentation().callActivityOnResume(a);
    }

    private static ListView list(View v) {
        // Accepts either a pull-to-refresh wrapper or a plain ListView and returns the ListView
        // that holds the rows.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Lays the list out tall enough for every row. */
    private static void lay(View v) {
        // forceLayout marks the view so that the following measure and layout really run, even if
        // nothing changed since the last pass.
        v.forceLayout();
        // The 20000-pixel height leaves room for all rows, so the list makes a child for each of
        // them instead of only those that fit a screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 20000);
    }

    /** Rows the list was told of. */
    private static int count(View v) {
        ListView l = list(v);
        // Adapter items minus header and footer views, the same arithmetic as in StudyTest.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Row i once the list shows it. */
    private static View row(View v, int i) {
        // Waits until the adapter has the row, then lays out so the row exists as a child. Because
        // the list is laid out from the top, the child index is the header count plus i.
        waitFor(() -> count(v) > i);
        lay(v);
        return list(v).getChildAt(i + list(v).getHeaderViewsCount());
    }

    /** The row whose view `id` reads `text`. */
    private static View row(View v, int id, String text) {
        // Layout is repeated inside the wait because rows that arrive later only become children
        // after a fresh layout.
        waitFor(() -> { lay(v); return find(list(v), id, text) != null; });
        return find(list(v), id, text);
    }

    private static View find(ListView l, int id, String text) {
        // Scans only the children made by the last layout; text() is the AppTest helper that reads
        // a view's text.
        for (int i = 0; i < l.getChildCount(); i++) {
            // Children without the view id are skipped rather than failing.
            View c = l.getChildAt(i).findViewById(id);
            if (c != null && text.equals(text(l.getChildAt(i), id))) return l.getChildAt(i);
        }
        return null;
    }

    private static MotionEvent touch(int action, float y) {
        // Down time and event time are both now, x is fixed at 100 and no meta keys are set.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
    }

    private static void tap(View v) {
        // A down and an up at y 0 make a tap by touch events, used for the member layout in the
        // detail tests.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
    }

    /** Drags the list down from its top (refresh) or up from its end (next page). */
    private static void pull(PullToRefreshListView v, boolean down) {
        lay(v);
        lay(v);
        // A pull down drags from y 100 to 900, and a pull up drags from 900 to 100.
        float from = down ? 100 : 900, to = down ? 900 : 100;
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from));
        // Forty equal steps of 20 pixels: in a pull down, step 1 lands at 120 and step 40 at 900.
        for (int i = 1; i <= 40; i++) v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 40));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to));
    }

    private static void pickDate(TaskNewAdd add, int yearsFromNow) {
        click(add, R.id.select_end_lay);
        // Month 0 is January for DatePicker, so the date set below is the 5th of January,
        // yearsFromNow years from the current year.
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + yearsFromNow, 0, 5);
        // Confirming runs the screen's own check of the date against now.
        d.findViewById(R.id.yes_btn).performClick();
    }

    /** Title, description, the first party group's other member as executor, a deadline next year. */
    private static void fill(TaskNewAdd add, String title) {
        type(add, R.id.task_edit_name, title);
        type(add, R.id.task_edit_des, "本月底前完成");
        click(add, R.id.select_executor_lay);
        CheckMemberActivity check = next(add, CheckMemberActivity.class);
        // The group row is found by its name once the group list has loaded.
        View group = row(check.findViewById(R.id.groupList), R.id.name, "第一党小组");
        assertTrue(group.findViewById(R.id.check).performClick());
        click(check, R.id.detils);
        // Returning to TaskNewAdd shows the selection now held in Constants.checkMembers.
        back(check, add);
        assertEquals("1人", text(root(add), R.id.select_count));
        pickDate(add, 1);
        // The shown time is not zero-padded: with a current year Y, the text starts with (Y+1)
        // followed by "-1-5 ".
        assertTrue(text(root(add), R.id.select_time).startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-1-5 "));
    }

    private static Intent detail(String id, String title) {
        // Intent for a task's detail, carrying the id and title extras.
        return new Intent(RuntimeEnvironment.getApplication(), TaskContent.class).putExtra("task_id", id).putExtra("task_title", title);
    }

    private static int icon(View v) {
        // The drawable resource the view's background was created from, read through its
        // Robolectric shadow.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void createsATaskWithExecutorDeadlineAndPicture() throws Exception {
        enter(ME);
        // Deleting every task returned by activismList leaves the list empty, so the empty view
        // shows.
        for (TaskModel t : new TaskManager().activismList("0", "0").getList()) new TaskManager().delTaskList(t.getTaskId());
        // Befriending both users is what lets their names appear in the picker's friend list
        // below.
        befriend(RuntimeEnvironment.getApplication(), LI);
        befriend(RuntimeEnvironment.getApplication(), WANG);
        TaskListActivity list = start(TaskListActivity.class);
        waitFor(() -> list.findViewById(R.id.noThing).getVisibility() == View.VISIBLE);
        click(list, R.id.task_add);
        TaskNewAdd add = next(list, TaskNewAdd.class);
        fill(add, "整理党员档案");
        click(add, R.id.select_executor_lay);
        CheckMemberActivity check = next(add, CheckMemberActivity.class);
        View friends = check.findViewById(R.id.friendList);
        // Even after both friends are checked on top of the group pick, the count line still reads
        // one person.
        assertTrue(row(friends, R.id.name, "李华").findViewById(R.id.check).performClick());
        assertTrue(row(friends, R.id.name, "王芳").findViewById(R.id.check).performClick());
        click(check, R.id.detils);
        back(check, add);
        assertEquals("1人", text(root(add), R.id.select_count));
        // A past date is refused with a toast, and the no button then closes the picker.
        pickDate(add, -1);
        assertEquals("选择的时间不得小于当前时间", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        // Item 0 of the picture dialog starts an activity whose result is faked with a file URI.
        // The app then asks for a crop, which is answered with a 32 by 32 bitmap in the data
        // extra.
        click(add, R.id.add_img_btn);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("p.jpg"))));
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        waitFor(() -> add.findViewById(R.id.add_img1).getVisibility() == View.VISIBLE);
        click(add, R.id.task_commit);
        waitFor(add::isFinishing);
        assertEquals("恭喜您添加成功哦!", toast());
        // Destroying the finished TaskNewAdd must empty the shared selection, so later screens
        // start without executors.
        new Instrumentation().callActivityOnDestroy(add);
        assertTrue(Constants.checkMembers.isEmpty());
        back(add, list);
        // Back on the list, the new task shows one executor, the chosen deadline and a picture.
        View r = row(list.findViewById(R.id.task_list), R.id.task_title, "整理党员档案");
        assertEquals("( 1 )", text(r, R.id.task_member_count));
        assertTrue(text(r, R.id.task_little_time).startsWith("剩余时间: " + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-1-5 "));
        assertEquals(View.VISIBLE, r.findViewById(R.id.task_des_img1).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.noThing).getVisibility());
    }

    @Test
    public void listRefreshesPagesAndOpensATask() throws Exception {
        enter(LI);
        // Eleven tasks made by one user for another are one more than a page, so the list shows
        // ten until it is pulled from the end.
        for (int i = 0; i < 11; i++) task("0", "分页任务" + i, "", ME);
        TaskListActivity list = start(TaskListActivity.class);
        PullToRefreshListView v = list.findViewById(R.id.task_list);
        assertEquals("李华", text(row(v, 0), R.id.task_author));
        assertEquals(10, count(v));
        pull(v, false);
        waitFor(() -> count(v) > 10);
        // Resuming reloads only the first page, bringing the list back to ten rows.
        resume(list);
        waitFor(() -> count(v) == 10);
        task("0", "刷新后的任务", "", "");
        // A task added after that appears only after pulling down from the top to refresh.
        pull(v, true);
        View r = row(v, R.id.task_title, "刷新后的任务");
        // getPositionForView gives the adapter position of the laid-out row, header included.
        list(v).performItemClick(r, list(v).getPositionForView(r), 0);
        TaskContent detail = next(list, TaskContent.class);
        assertEquals("刷新后的任务", text(row(detail.findViewById(R.id.task_list), 0), R.id.task_title));
    }

    @Test
    public void myTasksDeleteOnLongPress() throws Exception {
        enter(LI);
        // This task, made by another user, names the signed-in user as executor, and it must not
        // appear among that user's own releases.
        task("0", "别人发布的任务", "", ME);
        enter(ME);
        task("0", "要删除的任务", "", LI);
        MyReleaseActivity release = start(MyReleaseActivity.class);
        click(release, R.id.myTask);
        MyTaskFragment tab = null;
        // The fragment list is scanned for the MyTaskFragment shown after tapping the my-tasks
        // tab.
        for (Object f : release.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTaskFragment) tab = (MyTaskFragment) f;
        }
        View lv = tab.getView().findViewById(R.id.listView), r = row(lv, R.id.task_title, "要删除的任务");
        assertNull(find(list(lv), R.id.task_title, "别人发布的任务"));
        ListView rows = list(lv);
        // Five pixels below the row's top keeps the press inside that row.
        float y = r.getTop() + 5;
        // Only the down event is sent until the delete dialog appears, which is how the long press
        // is made. The up event follows afterwards.
        rows.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, y));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        rows.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, y));
        assertEquals("是否删除该条列表", shadowOf(dialog()).getMessage().toString());
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        // The row must leave the list, and the task must also be gone from the server.
        waitFor(() -> find(rows, R.id.task_title, "要删除的任务") == null);
        assertFalse(mine("要删除的任务"));
    }

    @Test
    public void detailShowsTheTaskAndItsSubTasks() throws Exception {
        enter(ME);
        // Two image paths are separated by a comma, and clicking the second image must open the
        // domain joined to the second path.
        String id = task("0", "筹备组织生活会", "/upload/a.jpg,/upload/b.jpg", LI);
        task(id, "准备会议材料", "", ME);
        TaskListActivity list = start(TaskListActivity.class);
        View v = list.findViewById(R.id.task_list), r = row(v, R.id.task_title, "筹备组织生活会");
        list(v).performItemClick(r, list(v).getPositionForView(r), 0);
        TaskContent detail = next(list, TaskContent.class);
        // Row 0 is the task itself and row 1 its sub-task, each with its own level icon.
        View rows = detail.findViewById(R.id.task_list), main = row(rows, 0), sub = row(rows, 1);
        assertEquals("任务详情", text(root(detail), R.id.task_title));
        assertEquals(R.drawable.zhu_img, icon(main.findViewById(R.id.task_level_img)));
        // The task_to_me view is hidden on the main task, whose executor is another user, and
        // shown on the sub-task, whose executor is the signed-in user.
        assertEquals(View.GONE, main.findViewById(R.id.task_to_me).getVisibility());
        assertEquals("张明", text(main, R.id.task_author));
        assertEquals("剩余时间: 2030-1-1 10:00", text(main, R.id.task_little_time));
        assertEquals("筹备组织生活会的内容", text(main, R.id.task_des));
        assertEquals("( 1 )", text(main, R.id.task_member_count));
        assertEquals("准备会议材料", text(sub, R.id.task_title));
        assertEquals(R.drawable.zirenwu_img, icon(sub.findViewById(R.id.task_level_img)));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.task_to_me).getVisibility());
        // The row controls lead to separate screens: an image viewer and the executors from the
        // main task, ProgressFeedbackOthers from the main task, and ProgressFeedbackMyself and a
        // new sub-task from the sub-task.
        assertTrue(main.findViewById(R.id.task_des_img2).performClick());
        assertEquals(Constants.domain + "/upload/b.jpg", next(detail, ShowPhotoImg.class).getIntent().getStringExtra("imgUrl"));
        tap(main.findViewById(R.id.task_member_lay));
        next(detail, TaskSelectedMember.class);
        assertTrue(main.findViewById(R.id.task_Progress_lay).performClick());
        next(detail, ProgressFeedbackOthers.class);
        assertTrue(sub.findViewById(R.id.task_Progress_lay).performClick());
        next(detail, ProgressFeedbackMyself.class);
        assertTrue(sub.findViewById(R.id.task_add_lay).performClick());
        TaskNewAdd add = next(detail, TaskNewAdd.class);
        // Adding from a sub-task shows that sub-task as the parent.
        assertEquals("准备会议材料", text(root(add), R.id.father_task_name));
        fill(add, "打印会议议程");
        click(add, R.id.task_commit);
        waitFor(add::isFinishing);
        // Once the new sub-task is committed, resuming the detail lists it with the sub-task icon.
        resume(detail);
        assertEquals(R.drawable.zirenwu_img, icon(row(rows, R.id.task_title, "打印会议议程").findViewById(R.id.task_level_img)));
    }

    @Test
    public void executorsShowNamesAndAvatars() throws Exception {
        enter(ME);
        // Executors are passed as a single comma-separated string of phone numbers.
        String id = task("0", "走访困难党员", "", LI + "," + WANG);
        TaskContent detail = start(TaskContent.class, detail(id, "走访困难党员"));
        View r = row(detail.findViewById(R.id.task_list), 0);
        assertEquals("( 2 )", text(r, R.id.task_member_count));
        tap(r.findViewById(R.id.task_member_lay));
        TaskSelectedMember members = next(detail, TaskSelectedMember.class);
        View v = members.findViewById(R.id.executorw_list);
        // One executor keeps the default round head image, while the other's picture is loaded
        // into a bitmap, so the second check has to wait.
        ImageView li = row(v, R.id.executor_name, "李华").findViewById(R.id.executor_img);
        assertEquals(R.drawable.headcircle, shadowOf(li.getDrawable()).getCreatedFromResId());
        ImageView wang = row(v, R.id.executor_name, "王芳").findViewById(R.id.executor_img);
        waitFor(() -> wang.getDrawable() instanceof BitmapDrawable && shadowOf(wang.getDrawable()).getCreatedFromResId() != R.drawable.headcircle);
        assertEquals(2, count(v));
    }

    @Test
    public void myProgressSubmitsAndOthersSeeIt() throws Exception {
        enter(ME);
        String id = task("0", "撰写学习心得", "", LI);
        enter(LI);
        // A 30 percent feedback sent through the manager first gives the screen an existing entry.
        assertTrue(new AddFeedbackManager().setUserInfo(id, "30", "已完成提纲").isSuccess());
        TaskContent detail = start(TaskContent.class, detail(id, "撰写学习心得"));
        assertTrue(row(detail.findViewById(R.id.task_list), 0).findViewById(R.id.task_Progress_lay).performClick());
        ProgressFeedbackMyself my = next(detail, ProgressFeedbackMyself.class);
        View r = row(my.findViewById(R.id.feedback_list_myself), 0);
        assertEquals("30%", text(r, R.id.progress_number));
        assertEquals("已完成提纲", text(r, R.id.progress_content));
        SeekBar bar = my.findViewById(R.id.feedback_seekbar);
        // The bar starts at the user's last reported progress.
        assertEquals(30, bar.getProgress());
        bar.setProgress(47);
        // Setting 47 leaves the bar at 50.
        assertEquals(50, bar.getProgress());
        click(my, R.id.feedback_commit);
        // An empty text is refused before anything is sent.
        assertEquals("请填写反馈内容才能提交哦!", toast());
        type(my, R.id.feedback_edit, "初稿已完成");
        click(my, R.id.feedback_commit);
        waitFor(my::isFinishing);
        assertEquals("恭喜您反馈信息提交成功!", toast());
        assertTrue(row(detail.findViewById(R.id.task_list), 0).findViewById(R.id.task_Progress_lay).performClick());
        ProgressFeedbackMyself again = next(detail, ProgressFeedbackMyself.class);
        // Reopened, the bar starts at the newly submitted 50.
        waitFor(() -> ((SeekBar) again.findViewById(R.id.feedback_seekbar)).getProgress() == 50);
        click(again, R.id.feedback_othors_lay);
        ProgressFeedbackOthers others = next(again, ProgressFeedbackOthers.class);
        View o = row(others.findViewById(R.id.feedback_list), 0);
        assertEquals("50%", text(o, R.id.progress_number));
        assertEquals("初稿已完成", text(o, R.id.progress_content));
        assertEquals("李华", text(o, R.id.feedback_name));
    }

    @Test
    public void othersProgressShowsEveryMember() throws Exception {
        enter(ME);
        String id = task("0", "清点党费收据", "", LI + "," + WANG);
        enter(LI);
        assertTrue(new AddFeedbackManager().setUserInfo(id, "40", "已核对上半年").isSuccess());
        enter(WANG);
        assertTrue(new AddFeedbackManager().setUserInfo(id, "60", "已核对下半年").isSuccess());
        enter(ME);
        TaskContent detail = start(TaskContent.class, detail(id, "清点党费收据"));
        assertTrue(row(detail.findViewById(R.id.task_list), 0).findViewById(R.id.task_Progress_lay).performClick());
        View v = next(detail, ProgressFeedbackOthers.class).findViewById(R.id.feedback_list);
        // Rows are found by name, so their order does not matter.
        View li = row(v, R.id.feedback_name, "李华"), wang = row(v, R.id.feedback_name, "王芳");
        assertEquals("40%", text(li, R.id.progress_number));
        assertEquals("已核对上半年", text(li, R.id.progress_content));
        assertEquals("60%", text(wang, R.id.progress_number));
        assertEquals("已核对下半年", text(wang, R.id.progress_content));
        // The feedback time must begin with a yyyy-MM-dd date.
        assertTrue(text(wang, R.id.feedback_time).matches("\\d{4}-\\d{2}-\\d{2} .*"));
    }

    @Test
    public void newTaskRefusesMissingFieldsAndAPastDeadline() throws Exception {
        enter(ME);
        // The screen starts with no executor or deadline; each commit checks title, then
        // description, then executor.
        TaskNewAdd add = start(TaskNewAdd.class, new Intent().putExtra("isFather", "0").putExtra("parentTaskId", "0"));
        click(add, R.id.task_commit);
        assertEquals("请填写任务标题才能提交哦!", toast());
        type(add, R.id.task_edit_name, "无描述任务");
        click(add, R.id.task_commit);
        assertEquals("请填写任务描述才能提交哦!", toast());
        type(add, R.id.task_edit_des, "描述");
        click(add, R.id.task_commit);
        assertEquals("请选择执行人才能提交哦!", toast());
        pickDate(add, -1);
        assertEquals("选择的时间不得小于当前时间", toast());
        // After the refused date the time line is still empty, and no task was created.
        assertEquals("", text(root(add), R.id.select_time));
        assertFalse(mine("无描述任务"));
    }

    @Test
    public void refusedRequestsAndEmptyFeedbackShowAMessage() throws Exception {
        enter(ME);
        String id = task("0", "空反馈任务", "", ME);
        ProgressFeedbackMyself my = start(ProgressFeedbackMyself.class, new Intent().putExtra("task_id", id));
        // Typing an empty string leaves the feedback text empty, which the commit refuses.
        type(my, R.id.feedback_edit, "");
        click(my, R.id.feedback_commit);
        assertEquals("请填写反馈内容才能提交哦!", toast());
        // Pointing the shared domain at a path the stub does not serve makes the list request
        // fail, and the toast that follows names the requested list URL.
        Constants.domain += "/gone";
        start(TaskListActivity.class);
        // String.valueOf turns a missing toast into "null", so the check keeps waiting instead of
        // failing.
        waitFor(() -> String.valueOf(toast()).contains("/gone/tasks/list.do"));
    }
}
