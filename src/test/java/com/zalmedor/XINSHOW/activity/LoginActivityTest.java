/*
 * Signs in through LoginActivity and checks that success opens MainActivity and fills
 * Constants.userInfo, while an empty phone, an empty password or a wrong password each yield a
 * toast. The fill helper types both fields and presses login, returning the screen so each case
 * can inspect what follows.
 */
package com.zalmedor.XINSHOW.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.R;

import org.junit.Test;

public class LoginActivityTest extends AppTest {
    private static LoginActivity fill(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, password);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void signsInAndOpensTheMainScreen() {
        LoginActivity login = fill("13800000001", "123456");
        next(login, MainActivity.class);
        // A successful sign-in leaves the signed-in account in the static Constants.userInfo.
        assertEquals("13800000001", Constants.userInfo.getUserAccount());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        fill("", "123456");
        assertEquals("手机号码不能为空", toast());
        fill("13800000001", "");
        assertEquals("密码不能为空", toast());
        fill("13800000001", "wrong");
        // The wrong-password message arrives after a server reply, so the test waits for a toast
        // other than the previous empty-password one; its wording is not fixed, only non-empty.
        waitFor(() -> toast() != null && !toast().equals("密码不能为空"));
        assertTrue(toast(), toast().length() > 0);
    }
}
