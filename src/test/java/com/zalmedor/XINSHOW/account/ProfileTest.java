/*
 * Drives the personal-information screen from start to finish. A fresh user edits text fields
 * through EditActivity, picks sex and birth date on their own screens, then sets the avatar twice:
 * once from a gallery picture and once with no returned data. Each edit step returns only after
 * the editor finishes and its success toast appears, so the next step sees the saved value. A
 * closing login reloads Constants.userInfo, so the final assertion checks stored values rather
 * than what the screen displays. A second test checks that a malformed email is refused.
 */
package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.EditActivity;
import com.zalmedor.XINSHOW.activity.PersonInformationActivity;
import com.zalmedor.XINSHOW.activity.SetBirthActivity;
import com.zalmedor.XINSHOW.activity.SetSexActivity;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.net.manager.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AccountTest {
    /**
     * Shared by the helpers, so a test must assign it before calling edit, pick or crop.
     */
    private ActivityController<PersonInformationActivity> screen;

    /**
     * Opens the row's editor, types the value, submits, then waits for the editor to finish and
     * for the success toast.
     */
    private void edit(int row, String text) {
        click(screen.get(), row);
        EditActivity edit = next(screen.get(), EditActivity.class);
        type(edit, R.id.edit, text);
        click(edit, R.id.detils);
        waitFor(edit::isFinishing);
        assertEquals("信息修改成功", toast());
    }

    private Intent pick(int item) {
        click(screen.get(), R.id.headIconLayout);
        // Chooses an entry of the avatar dialog's list. The test uses item 0 with a gallery
        // picture and item 1 with a result that carries no data.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        // A one-element array lets the lambda keep the intent it saw, because a lambda cannot
        // assign a local variable.
        Intent[] asked = new Intent[1];
        // Polls until the screen has started an activity for a result, rather than reading it once
        // right after the click.
        waitFor(() -> (asked[0] = shadowOf(screen.get()).getNextStartedActivityForResult().intent) != null);
        return asked[0];
    }

    private void crop(Intent chosen, Uri picture) {
        // A null picture sends a result with no data. The next assertion then expects the crop to
        // work on the file the chosen intent named in EXTRA_OUTPUT.
        shadowOf(screen.get()).receiveResult(chosen, Activity.RESULT_OK, picture == null ? null : new Intent().setData(picture));
        Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture == null ? chosen.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : picture, crop.getData());
        // Returns a 320x320 bitmap under the "data" extra as the crop result. The test then waits
        // for the stored picture to change.
        shadowOf(screen.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void editsTheProfile() throws Exception {
        String phone = freshUser();
        screen = Robolectric.buildActivity(PersonInformationActivity.class).setup();
        assertEquals(phone, text(screen.get(), R.id.phone));
        edit(R.id.nickNameLayout, "小新");
        edit(R.id.emailLayout, "xin@example.com");
        edit(R.id.companyLayout, "新秀科技");
        edit(R.id.positionLayout, "宣传委员");
        click(screen.get(), R.id.sexLayout);
        SetSexActivity sex = next(screen.get(), SetSexActivity.class);
        assertEquals("性别", text(sex, R.id.title));
        click(sex, R.id.setwoman);
        waitFor(sex::isFinishing);
        click(screen.get(), R.id.birthLayout);
        SetBirthActivity birth = next(screen.get(), SetBirthActivity.class);
        ((DatePicker) birth.findViewById(R.id.datePicker)).updateDate(1990, 4, 1);
        click(birth, R.id.detils);
        waitFor(birth::isFinishing);
        // The pause and resume cycle lets the screen redisplay the saved values before they are
        // read back as one joined string.
        screen.pause().resume();
        View shown = root(screen.get());
        assertEquals("小新|宣传委员|女|1990-05-01", text(shown, R.id.nickName) + "|" + text(shown, R.id.position) + "|" + text(shown, R.id.sex) + "|" + text(shown, R.id.birth));

        crop(pick(0), Uri.parse("content://media/external/images/media/7"));
        // The gallery upload counts as done once userPic is non-null and non-empty. Its value is
        // kept so the second upload can be detected by a change.
        waitFor(() -> Constants.userInfo.getUserPic() != null && !Constants.userInfo.getUserPic().isEmpty());
        assertEquals("信息修改成功", toast());
        String pic = Constants.userInfo.getUserPic();
        crop(pick(1), null);
        waitFor(() -> !pic.equals(Constants.userInfo.getUserPic()));

        String saved = Constants.userInfo.getUserPic();
        // The fresh login replaces Constants.userInfo, so these are the server's values. The sex
        // chosen on screen reads back as the code "2".
        assertTrue(new LoginManager().Login(phone, "123456").isSuccess());
        UserInfo u = Constants.userInfo;
        assertEquals("小新|xin@example.com|新秀科技|宣传委员|2|1990-05-01|" + saved,
                String.join("|", u.getUserName(), u.getEmail(), u.getCompany(), u.getPosition(), u.getSex(), u.getUserBirth(), u.getUserPic()));

        click(screen.get(), R.id.QRcodeLayout);
        assertEquals("我的二维码", text(qrCode(screen.get()), R.id.title));
    }

    @Test
    public void refusesAMalformedEmail() throws Exception {
        login("13800000003", "123456");
        // Opened with the email title, the editor is prefilled with the logged-in user's current
        // email.
        EditActivity edit = start(EditActivity.class, new Intent().putExtra("title", "邮箱"));
        assertEquals("wangfang@example.com", text(edit, R.id.edit));
        type(edit, R.id.edit, "wangfang");
        click(edit, R.id.detils);
        assertEquals("邮箱格式不正确", toast());
    }
}
