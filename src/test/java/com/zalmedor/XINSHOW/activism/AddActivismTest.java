/*
 * Robolectric tests that drive the screens for sharing a moment photo on an activity and for
 * creating a new activity, then read the stored result back through ActivitsmManager. Three
 * helpers hold the multi-step interactions both tests reuse: choosing and cropping a picture,
 * setting a date-time field through its dialog, and filling a text field through
 * SheQunEditActivity. Each helper asserts on the state it leaves behind, so a test that calls it
 * can go on to the next field at once. The helpers depend on dialog order: pickPicture works on
 * whichever dialog was shown last, so it must follow straight after the click that opens the
 * picture dialog.
 */
package com.zalmedor.XINSHOW.activism;

import static com.zalmedor.XINSHOW.activism.ActivismTest.create;
import static com.zalmedor.XINSHOW.activism.ActivismTest.day;
import static com.zalmedor.XINSHOW.activism.ActivismTest.detail;
import static com.zalmedor.XINSHOW.activism.ActivismTest.list;
import static com.zalmedor.XINSHOW.activism.ActivismTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ActivismActivity;
import com.zalmedor.XINSHOW.activity.ActivismDetailActivity;
import com.zalmedor.XINSHOW.activity.AddActivitysmActivity;
import com.zalmedor.XINSHOW.activity.AddWonderfulMomentActivity;
import com.zalmedor.XINSHOW.activity.SheQunEditActivity;
import com.zalmedor.XINSHOW.model.ActivismModel;
import com.zalmedor.XINSHOW.net.manager.ActivitsmManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AddActivismTest extends AppTest {
    /** picks a picture from the album in the dialog the screen opened and crops it */
    static void pickPicture(Activity a) throws Exception {
        // Item 0 of the latest dialog is taken as the album choice; if another dialog opened after
        // the picture dialog, this click would land on that one instead.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // The album choice must start a GET_CONTENT request for a result; the assert fails if the
        // screen launches anything else first.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result hands back a file URI to a fresh empty temp file, which is enough for the
        // screen to move on and start its crop request.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("pic", ".jpg"))));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop result carries an 8 by 8 ARGB bitmap under the "data" extra, the key from which
        // the screen takes the cropped image.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Returning only after the dialog is gone lets callers count grid cells or submit the form
        // without racing the picture handling.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** sets a date-time picker the field opens to d days from now */
    static void pickTime(Activity a, int id, int d) {
        // Delegates to the string overload, so day(d) has to produce text in the same fixed
        // "yyyy-MM-dd HH:mm" layout that the overload slices by position.
        pickTime(a, id, day(d));
    }

    /** sets a date-time picker the field opens to t, "yyyy-MM-dd HH:mm" */
    static void pickTime(Activity a, int id, String t) {
        ActivismTest.click(a, id);
        // The fields below are cut at fixed offsets: year 0-4, month 5-7, day 8-10, hour 11-13 and
        // minute from 14 to the end. The month is lowered by one because DatePicker months count
        // from zero, so a month text of "07" is passed as 6.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(Integer.parseInt(t.substring(0, 4)),
                Integer.parseInt(t.substring(5, 7)) - 1, Integer.parseInt(t.substring(8, 10)));
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(Integer.parseInt(t.substring(11, 13)));
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(Integer.parseInt(t.substring(14)));
        // performClick returns true only when a click listener is attached, so this also fails if
        // the confirm button has no handler.
        assertTrue(dialog.findViewById(R.id.yes_btn).performClick());
        // The field must then show exactly the input string, so any display format other than
        // "yyyy-MM-dd HH:mm" fails here.
        assertEquals(t, text(a, id));
    }

    /** edits a text in SheQunEditActivity opened by the field and brings it back */
    static void editText(Activity a, int layout, String content) {
        click(a, layout);
        SheQunEditActivity e = next(a, SheQunEditActivity.class);
        type(e, R.id.edit, content);
        // The detils control confirms the edit; the editor must finish itself afterwards, which
        // the next assert checks before control goes back to the calling screen.
        click(e, R.id.detils);
        assertTrue(e.isFinishing());
        back(e, a);
    }

    @Test
    public void shareAMomentWithPictures() throws Exception {
        // Only the activity's id is used below, to open its detail screen before and after
        // sharing.
        ActivismModel a = create("瞬间活动", 3, 4, 2, "20");
        ActivismDetailActivity d = detail(a.getActivityId());
        click(d, R.id.wonderfulMoment);
        AddWonderfulMomentActivity m = next(d, AddWonderfulMomentActivity.class);
        GridView grid = (GridView) m.findViewById(R.id.picView);
        // Tapping the first grid cell opens the picture dialog that pickPicture then answers.
        grid.performItemClick(null, 0, 0);
        pickPicture(m);
        assertEquals(2, grid.getAdapter().getCount());
        type(m, R.id.putContent, "精彩");
        // Both the share button and the detils confirmation are needed before the screen finishes
        // and reports the upload.
        click(m, R.id.share);
        click(m, R.id.detils);
        waitFor(m::isFinishing);
        assertEquals("上传成功", toast());
        // A new detail screen is opened so the share summary comes from a fresh load rather than
        // the first screen's old state.
        ActivismDetailActivity again = detail(a.getActivityId());
        assertEquals("张明等1人已经分享精彩瞬间", text(root(again), R.id.shareMember));
        // The summary view has to be visible, not just filled with text.
        assertEquals(View.VISIBLE, again.findViewById(R.id.shareMember).getVisibility());
    }

    @Test
    public void createAnActivityFromTheList() throws Exception {
        login("13800000001", "123456");
        // The list screen is kept as a controller so it can be paused and resumed later to make it
        // load its list again.
        ActivityController<ActivismActivity> list = Robolectric.buildActivity(ActivismActivity.class).setup();
        ActivismActivity acts = list.get();
        // On the list screen the search_btn id is the control that opens the add screen.
        click(acts, R.id.search_btn);
        AddActivitysmActivity add = next(acts, AddActivitysmActivity.class);
        type(add, R.id.setTitle, "新建活动");
        // substring(0, 11) keeps "yyyy-MM-dd " with its trailing space, so appending "09:30" gives
        // a full stamp; start and end share the day five days ahead, while sign-up closes four
        // days ahead, before the start.
        String on = day(5).substring(0, 11);
        pickTime(add, R.id.startTime, on + "09:30");
        pickTime(add, R.id.endTime, on + "12:15");
        pickTime(add, R.id.signUpEndTime, 4);
        type(add, R.id.activeSiteEdit, "广场");
        type(add, R.id.newMemberNo, "50");
        editText(add, R.id.activeDetail_layout, "活动内容");
        editText(add, R.id.prompt_layout, "带水");
        // The free box is clicked once before and once after typing the fee, so it ends in its
        // starting state; the later assert that the fee reads "免费" shows that the saved fee
        // follows the final box state, not the typed 30.
        CheckBox fee = add.findViewById(R.id.check_free);
        fee.performClick();
        type(add, R.id.chargeFee, "30");
        fee.performClick();
        click(add, R.id.upload_icon);
        pickPicture(add);
        click(add, R.id.sure);
        waitFor(add::isFinishing);
        assertEquals("创建成功", toast());
        ListView l = list(acts);
        // The pause and resume cycle makes the list reload so the new activity can appear.
        list.pause().resume();
        // The new activity is expected on row 0, so the list puts the newest entry first.
        waitFor(() -> text(row(l, 0), R.id.title).equals("新建活动"));
        // The stored record is fetched as the first entry of the manager's list call and then by
        // id through activismDetail, independent of what the UI shows.
        ActivismModel made = (ActivismModel) new ActivitsmManager().activismDetail(
                new ActivitsmManager().activismList("2", "10", "1").getList().get(0).getActivityId()).getCommobj();
        assertEquals(on + "12:15", made.getEndDate());
        assertEquals("活动内容", made.getActivityContent());
        assertEquals("带水", made.getRemark());
        assertEquals("免费", made.getActivityFee());
        // The picture path is also the assert message, so a failure prints the path the server
        // stored.
        assertTrue(made.getActivityPic(), made.getActivityPic().startsWith("/upload/"));
    }
}
