/*
 * Checks what the launch screen decides. The first run shows the guide, a later run with no saved
 * session opens login, and a run with a saved account signs in by itself. The second test lowers
 * the installed version name so the stub server's version entry counts as newer. It then checks
 * the forced offer, skipping an optional offer, and a failed download. Robolectric's dialog
 * records, the app preferences and Constants.userInfo carry state between steps, and the test
 * resets them as it goes.
 */
package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.HomePagerActivity;
import com.zalmedor.XINSHOW.activity.LoginActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.WelcomeActivity;
import com.zalmedor.XINSHOW.model.UserInfo;
import com.zalmedor.XINSHOW.utils.FileUtil;
import com.zalmedor.XINSHOW.widget.UpdateAppDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AccountTest {
    @Test
    public void firstRunGuidesThenLaterRunsLogInOrSignInByThemselves() {
        WelcomeActivity welcome = next(start(HomePagerActivity.class), WelcomeActivity.class);
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(2);
        click(welcome, R.id.start);
        next(welcome, LoginActivity.class);
        // The second launch goes straight to login, so the first run recorded that the guide was
        // seen.
        LoginActivity login = next(start(HomePagerActivity.class), LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.pwd, "123456");
        click(login, R.id.login);
        next(login, MainActivity.class);
        // Login stores the push registration id in the user info as its client id.
        assertEquals(JPushInterface.getRegistrationID(login), Constants.userInfo.getClientid());
        waitFor(() -> !prefs().getBoolean(Constants.FIRST_LOGON, true) && login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("13800000001", prefs().getString("userAccount", ""));
        // Blanking the in-memory account and forgetting the recorded starts makes the third launch
        // prove that the saved preference alone restores the session.
        Constants.userInfo.setUserAccount("");
        forgetStarts();
        next(start(HomePagerActivity.class), MainActivity.class);
        assertEquals("13800000001", Constants.userInfo.getUserAccount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewerVersionOffersTheUpdateForcedOrNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the installed version name to "0.9" so the server's version entry is treated as
        // newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // Reads the stub server's static table by reflection and edits its first version entry in
        // place.
        Map<String, Object> version = ((Map<String, List<Map<String, Object>>>) field(Class.forName("stub.StubServer"), null, "T")).get("version").get(0);
        // With andFlag "1" the offer hides its negative button. The flag goes back to "0" once the
        // dialog appears, so later launches get an offer that can be declined.
        version.put("andFlag", "1");
        start(HomePagerActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        version.put("andFlag", "0");
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Resets the dialog record so the next wait sees only the new offer.
        ShadowAlertDialog.reset();
        HomePagerActivity home = start(HomePagerActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the offer lets the launch continue to the guide.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(home, WelcomeActivity.class);

        ShadowAlertDialog.reset();
        home = start(HomePagerActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting starts a download, which the test expects to end with the failure toast.
        confirm();
        waitFor(() -> "更新失败，请重试".equals(toast()));
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAppDialog).findFirst().get();
        assertFalse(progress.isShowing());
        // The progress dialog has closed but still shows 100%. The offer is shown again, no screen
        // starts, and no apk file is left in the download directory.
        assertEquals("(100%)", text(progress.getWindow().getDecorView(), R.id.update_view_prs));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, new File(FileUtil.getDirectory(home)).list((d, n) -> n.endsWith(".apk")).length);
        assertFalse(prefs().getBoolean(Constants.FIRST, true));
        // Replaces the user info so later tests do not inherit this test's state.
        Constants.userInfo = new UserInfo();
    }
}
