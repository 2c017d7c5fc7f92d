/*
 * Covers registration and password reset through the SMS code flow. The expected code is read from
 * the activity's sureYzm field, so the test can type it back in. The register tests walk through
 * each refusal in turn. The reset test proves the change by logging in with the new password and
 * failing with the old one.
 */
package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ForgetPwdActivity;
import com.zalmedor.XINSHOW.activity.LoginActivity;
import com.zalmedor.XINSHOW.activity.MainActivity;
import com.zalmedor.XINSHOW.activity.RegisterActivity;
import com.zalmedor.XINSHOW.activity.ServiceActivity;
import com.zalmedor.XINSHOW.net.manager.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends AccountTest {
    @Test
    public void registersWithTheSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.service);
        next(register, ServiceActivity.class);
        // Builds an 11-digit number from "137" and the clock's last eight digits, so repeated runs
        // register new numbers. For example, 1712345678901 ms gives 13745678901.
        String phone = String.format("137%08d", System.currentTimeMillis() % 100000000);
        type(register, R.id.phone, phone);
        click(register, R.id.getYzm);
        String code = loaded(register, "sureYzm");
        // After the code is sent, the button text becomes a countdown. The pattern accepts 50s
        // through 59s.
        waitFor(() -> text(register, R.id.getYzm).matches("5\\ds"));
        type(register, R.id.Yzm, code);
        type(register, R.id.setPwd, "abc123");
        type(register, R.id.surePwd, "abc123");
        click(register, R.id.sure);
        next(register, MainActivity.class);
        assertEquals("注册成功", toast());
        // Polls until the registered number has been saved as the account in preferences.
        waitFor(() -> phone.equals(prefs().getString("userAccount", "")));
    }

    @Test
    public void registerRefusesAWrongCodeAndUnequalPasswords() {
        // A preset push client id must survive the failed attempts, as the last assertion checks.
        Constants.userInfo.setClientid("push-1");
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.phone, "123");
        click(register, R.id.getYzm);
        assertEquals("请输入正确的手机号！", toast());
        type(register, R.id.phone, "13700000000");
        click(register, R.id.getYzm);
        String code = loaded(register, "sureYzm");
        // Types whichever of two codes differs from the real one, so the wrong-code branch always
        // runs.
        type(register, R.id.Yzm, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.sure);
        assertEquals("验证码输入不正确！", toast());
        type(register, R.id.Yzm, code);
        type(register, R.id.setPwd, "abc12");
        click(register, R.id.sure);
        assertEquals("密码为6-20位字符，允许数字、字母，下划线的组合", toast());
        type(register, R.id.setPwd, "abc123");
        type(register, R.id.surePwd, "abc124");
        click(register, R.id.sure);
        assertEquals("两次密码输入不一致！", toast());
        // Switches to a number that is already registered, with valid matching passwords, so only
        // the server's duplicate check can refuse it.
        type(register, R.id.phone, "13800000001");
        type(register, R.id.surePwd, "abc123");
        click(register, R.id.sure);
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertEquals("push-1", Constants.userInfo.getClientid());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String phone = freshUser();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgetPwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.phone, phone);
        click(forget, R.id.getYzm);
        type(forget, R.id.Yzm, loaded(forget, "sureYzm"));
        type(forget, R.id.setPwd, "654321");
        type(forget, R.id.surePwd, "654320");
        click(forget, R.id.sure);
        assertEquals("两次密码输入不一致！", toast());
        type(forget, R.id.surePwd, "654321");
        click(forget, R.id.sure);
        waitFor(forget::isFinishing);
        // The progress dialog must be closed once the screen has finished.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new LoginManager().Login(phone, "654321").isSuccess());
        assertTrue(!new LoginManager().Login(phone, "123456").isSuccess());
    }
}
