/*
 * Exercises the settings screens: changing the password through each refusal to success, clearing
 * the cache, opening help and about, logging out, and sending feedback. Results are checked
 * through toasts, dialog messages and a fresh login. Logout is checked for resetting the saved
 * preferences, the global user info, the invitation list and the database field that UserUtils
 * keeps.
 */
package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.AboutActivity;
import com.zalmedor.XINSHOW.activity.LoginActivity;
import com.zalmedor.XINSHOW.activity.ModifyPwdActivity;
import com.zalmedor.XINSHOW.activity.OpinionActivity;
import com.zalmedor.XINSHOW.activity.SetUpActivity;
import com.zalmedor.XINSHOW.activity.WelcomeActivity;
import com.zalmedor.XINSHOW.net.manager.LoginManager;
import com.zalmedor.XINSHOW.utils.UserUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest extends AccountTest {
    @Test
    public void changesThePassword() throws Exception {
        String phone = freshUser();
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, R.id.modifyPwd);
        ModifyPwdActivity modify = next(setUp, ModifyPwdActivity.class);
        // The order of refusals matters. Unequal new passwords are caught first. A wrong old
        // password is refused next, which is awaited through its toast. Only the right old
        // password finishes the screen.
        type(modify, R.id.putOldPwd, "000000");
        type(modify, R.id.putNewPwd, "abcdef");
        type(modify, R.id.sureNewPwd, "abcdeg");
        click(modify, R.id.sure);
        assertEquals("新密码不一致！", toast());
        type(modify, R.id.sureNewPwd, "abcdef");
        click(modify, R.id.sure);
        waitFor(() -> "原密码错误".equals(toast()));
        type(modify, R.id.putOldPwd, "123456");
        click(modify, R.id.sure);
        waitFor(modify::isFinishing);
        assertTrue(new LoginManager().Login(phone, "abcdef").isSuccess());
    }

    @Test
    public void settingsClearTheCacheShowHelpAndAboutAndLogOut() throws Exception {
        signIn("13800000003");
        // One user sends a contact request, so the second user has a pending invitation after
        // signing in, and logout must clear it.
        EMClient.getInstance().contactManager().addContact("13800000002", "我是王芳");
        signIn("13800000002");
        waitFor(() -> !Constants.ContactInvitedList.isEmpty());
        // Saves an account and marks first logon as done, so logout has both values to reset.
        prefs().edit().putString("userAccount", "13800000002").putBoolean(Constants.FIRST_LOGON, false).commit();
        SetUpActivity setUp = start(SetUpActivity.class);
        File cached = new File(setUp.getCacheDir(), "img");
        // Writes 2048 bytes into the cache directory, which reads as 2.00KB. The screen is started
        // again so that it measures the new file.
        Files.write(cached.toPath(), new byte[2048]);
        setUp = start(SetUpActivity.class);
        click(setUp, R.id.clearCache);
        assertEquals("缓存大小为2.00KB,确定要清理缓存吗？", shadowOf(dialog()).getMessage().toString());
        confirm();
        waitFor(() -> !cached.exists());
        // A second clear with nothing left reports that there is no cache instead of asking for
        // confirmation.
        click(setUp, R.id.clearCache);
        assertEquals("无缓存记录", toast());

        click(setUp, R.id.help);
        WelcomeActivity help = next(setUp, WelcomeActivity.class);
        // Opened from settings, the guide's start button only finishes the guide and starts no
        // other screen.
        click(help, R.id.start);
        assertTrue(help.isFinishing());
        assertEquals(null, shadowOf(help).getNextStartedActivity());
        click(setUp, R.id.about);
        assertTrue(text(next(setUp, AboutActivity.class), R.id.content).contains("版本号："));

        UserUtils.getUserInfo(setUp, "13800000003"); // as the 消息 tab names a chat: the remark database opens
        click(setUp, R.id.out);
        next(setUp, LoginActivity.class);
        assertTrue(setUp.isFinishing());
        // Logout blanks the stored account and sets first logon back to true.
        assertEquals("", prefs().getString("userAccount", null));
        assertTrue(prefs().getBoolean(Constants.FIRST_LOGON, false));
        assertEquals(null, Constants.userInfo.getUserId());
        assertTrue(Constants.ContactInvitedList.isEmpty());
        assertEquals(null, (Object) field(UserUtils.class, null, "dbManager")); // the next user's download is not read through it
    }

    @Test
    public void sendsFeedback() {
        OpinionActivity opinion = start(OpinionActivity.class);
        // Feedback is refused first for empty content, then for a malformed email. Only the full
        // form finishes with a success toast.
        click(opinion, R.id.detils);
        assertEquals("请输入反馈内容", toast());
        type(opinion, R.id.content, "希望增加夜间模式");
        type(opinion, R.id.email, "abc");
        click(opinion, R.id.detils);
        assertEquals("邮箱格式不正确", toast());
        type(opinion, R.id.email, "abc@example.com");
        click(opinion, R.id.detils);
        waitFor(opinion::isFinishing);
        assertEquals("意见发送成功", toast());
    }
}
