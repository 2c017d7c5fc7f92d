/*
 * Drives the course screens under Robolectric against the stub server. It covers paging the course
 * and review lists, the course detail, auditing, leave requests, the evaluation page and classroom
 * reflections. Tests seed extra rows through StudyTest.more, or edit stub rows directly, before
 * opening a screen. They then read views and the stub's tables to check what the app showed and
 * what it sent. The audit helper switches the signed-in user, so any screen opened afterwards
 * reflects whoever signed in last.
 */
package com.zalmedor.XINSHOW.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ApplicationAuditActivity;
import com.zalmedor.XINSHOW.activity.ClassroomExperienceActivity;
import com.zalmedor.XINSHOW.activity.CourseActivity;
import com.zalmedor.XINSHOW.activity.CourseDetailActivity;
import com.zalmedor.XINSHOW.activity.CourseMoreActivity;
import com.zalmedor.XINSHOW.activity.ForClassActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.WapActivity;
import com.zalmedor.XINSHOW.net.manager.CourseManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CourseTest extends StudyTest {
    /**
     * Opens the detail of the course with this id and returns once the course name view has text,
     * which is how the helper knows the detail request has been answered.
     */
    private static CourseDetailActivity detail(String id) {
        CourseDetailActivity d = start(CourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", id));
        waitFor(() -> text(d, R.id.kcName).length() > 0);
        return d;
    }

    /**
     * Signs in with this phone number and files an audit request for course 7001 straight through
     * the app's manager; that sign-in stays in effect for the steps that follow.
     */
    private static void audit(String phone, String name) throws Exception {
        login(phone, "123456");
        assertTrue(new CourseManager().addAudit("7001", "旁听", name, phone).isSuccess());
    }

    /**
     * Opens the time picker behind the layout id and accepts it with its yes button, keeping
     * whatever time the dialog starts on.
     */
    private static void pick(ForClassActivity f, int id) {
        click(f, id);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick());
    }

    @Test
    public void courseListPagesAndOpensTheDetail() throws Exception {
        // Ten copies of course 7002 make the list need a second page: the first page shows ten
        // rows and the pull from the end brings the total to twelve.
        more("course", "courseId", "7002", 10);
        MainActivity main = LearningTest.find();
        click(main, R.id.moreCourse);
        CourseActivity courses = next(main, CourseActivity.class);
        PullToRefreshListView list = courses.findViewById(R.id.reView);
        waitFor(() -> rows(list) == 10);
        // Row 0 is course 7001, whose detail is opened and checked below.
        assertEquals("刘教授：党章党规学习", text(row(list, 0), R.id.title));
        assertEquals("2026-12-15 09:00", text(row(list, 0), R.id.time));
        pullUp(list);
        waitFor(() -> rows(list) == 12);
        tap(list, 0);
        CourseDetailActivity d = next(courses, CourseDetailActivity.class);
        waitFor(() -> text(d, R.id.kcName).equals("党章党规学习"));
        assertEquals("讲课老师：刘教授", text(d, R.id.kcNameTeacher));
        assertEquals("开始时间：2026-12-15 09:00", text(d, R.id.kcTimeStart));
        assertEquals("结束时间：2026-12-15 11:00", text(d, R.id.kcTimeEnd));
        assertEquals("党校一教室", text(d, R.id.kcPalce));
        assertEquals(Constants.domain + "/page/course7001.html", shadowOf((WebView) d.findViewById(R.id.kcDetail)).getLastLoadedUrl());
        assertEquals("王芳已提交教学评估表", text(d, R.id.assessment));
        // The signed-in user has not applied to audit this course, so the audit line and the leave
        // button stay hidden.
        assertEquals(View.GONE, d.findViewById(R.id.attend).getVisibility());
        assertEquals("王芳", text(d, R.id.promoterName));
        assertEquals("党章党规学习收获很大。", text(d, R.id.promoterxinde));
        assertEquals(View.GONE, d.findViewById(R.id.forClass).getVisibility());
    }

    @Test
    public void auditLeaveEvaluationAndReflections() throws Exception {
        // Ten extra reviews like 7201 give the reviews screen a full first page and one more row
        // after paging.
        more("review", "reviewId", "7201", 10);
        CourseDetailActivity d = detail("7001");
        click(d, R.id.promoter_layout);
        CourseMoreActivity moreReviews = next(d, CourseMoreActivity.class);
        PullToRefreshListView list = moreReviews.findViewById(R.id.list);
        waitFor(() -> rows(list) == 10);
        assertEquals("王芳", text(row(list, 0), R.id.name));
        assertEquals("党章党规学习收获很大。", text(row(list, 0), R.id.content));
        pullUp(list);
        waitFor(() -> rows(list) == 11);

        click(d, R.id.applicationAudit);
        ApplicationAuditActivity audit = next(d, ApplicationAuditActivity.class);
        type(audit, R.id.putName, "张明");
        type(audit, R.id.putPhone, "13800000001");
        type(audit, R.id.putReason, "想旁听这门课");
        click(audit, R.id.sure);
        waitFor(audit::isFinishing);
        assertEquals("申请成功", toast());

        // Reopening the detail after the audit succeeds shows the applicant and makes the leave
        // button available.
        CourseDetailActivity in = detail("7001");
        assertEquals("张明已申请旁听", text(in, R.id.attend));
        assertEquals(View.VISIBLE, in.findViewById(R.id.forClass).getVisibility());
        click(in, R.id.forClass);
        ForClassActivity leave = next(in, ForClassActivity.class);
        click(leave, R.id.chooseTypeLayout);
        // Item 1 of the type dialog is the leave type; the stub records that index as leaveType
        // "1".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("请假", text(leave, R.id.chooseType));
        pick(leave, R.id.startTimeLayout);
        pick(leave, R.id.endTimeLayout);
        type(leave, R.id.forClassNo, "1");
        type(leave, R.id.putReason, "出差");
        click(leave, R.id.sure);
        waitFor(leave::isFinishing);
        assertEquals("申请成功", toast());
        // The first row of the stub's leave table is what the form sent. Its start date must be
        // exactly the text shown on screen, in yyyy-MM-dd HH:mm form.
        Map<String, Object> sent = store().get("leave").get(0);
        assertEquals("1", sent.get("leaveType"));
        assertEquals(text(leave, R.id.startTime), sent.get("startDate"));
        assertTrue(text(leave, R.id.startTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        click(in, R.id.classroomAssessment);
        WapActivity eval = next(in, WapActivity.class);
        String url = eval.getIntent().getStringExtra("url");
        // The evaluation URL carries the user, the course and a session id, and fetching it from
        // the stub must return the evaluation page.
        assertTrue(url, url.startsWith(Constants.domain + "/course/toCourseEval.do?userId=1001&courseId=7001&sessionId="));
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("课程评价"));

        click(in, R.id.classroomExperience);
        ClassroomExperienceActivity review = next(in, ClassroomExperienceActivity.class);
        type(review, R.id.content, "收获很多");
        // Ticking share before submitting is what makes the stored review's isShare read "1".
        click(review, R.id.share);
        click(review, R.id.detils);
        waitFor(review::isFinishing);
        assertEquals("提交成功", toast());
        // The new reflection must be the first entry in the course's review list when read back
        // through CourseManager.
        assertEquals("收获很多", new CourseManager().courseMoreList("10", "1", "7001").getList().get(0).getReviewInfo());
        assertEquals("1", row("review", "reviewInfo", "收获很多").get("isShare"));
    }

    @Test
    public void courseRules() throws Exception {
        CourseDetailActivity out = detail("7002");
        // The signed-in user has no audit on course 7002, so neither the reflection button nor the
        // reflections block is shown.
        assertEquals(View.GONE, out.findViewById(R.id.classroomExperience).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.experience_layout).getVisibility());
        click(out, R.id.applicationAudit);
        ApplicationAuditActivity audit = next(out, ApplicationAuditActivity.class);
        // Each press of the submit button stops at the first field that fails, checked in the
        // order name, contact, contact format, reason.
        click(audit, R.id.sure);
        assertEquals("请输入申请人姓名", toast());
        type(audit, R.id.putName, "张明");
        click(audit, R.id.sure);
        assertEquals("请输入联系方式", toast());
        type(audit, R.id.putPhone, "123");
        click(audit, R.id.sure);
        assertEquals("联系方式不正确", toast());
        type(audit, R.id.putPhone, "13800000001");
        click(audit, R.id.sure);
        assertEquals("请输入申请原因", toast());

        // The leave form checks start time, end time and the applied count, in that order.
        ForClassActivity leave = start(ForClassActivity.class);
        click(leave, R.id.sure);
        assertEquals("开始时间不能为空", toast());
        pick(leave, R.id.startTimeLayout);
        click(leave, R.id.sure);
        assertEquals("结束时间不能为空", toast());
        pick(leave, R.id.endTimeLayout);
        click(leave, R.id.sure);
        assertEquals("已申请次数不能为空", toast());

        // Three users apply in turn and the detail names them newest first, followed by the total.
        // The last sign-in is the class's default user, who stays signed in.
        audit("13800000002", "李华");
        audit("13800000003", "王芳");
        audit("13800000001", "张明");
        // Moving the stored start date into the future makes both reflection and evaluation refuse
        // with the not-started toast.
        row("course", "courseId", "7001").put("startDate", "2099-01-01 09:00");
        CourseDetailActivity later = detail("7001");
        assertEquals("张明,王芳,李华等3人已申请旁听", text(later, R.id.attend));
        click(later, R.id.classroomExperience);
        assertEquals("课程还未开始", toast());
        click(later, R.id.classroomAssessment);
        assertEquals("课程还未开始", toast());

        // The start date is still in the future here, so the expected toast means the
        // already-submitted check is made before the start check.
        assertTrue(new CourseManager().addReview("7001", "好", "0").isSuccess());
        click(detail("7001"), R.id.classroomAssessment);
        assertEquals("课堂评估已提交", toast());
    }
}
