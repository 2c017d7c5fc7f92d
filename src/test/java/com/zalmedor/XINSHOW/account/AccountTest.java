package com.zalmedor.XINSHOW.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.net.manager.LoginManager;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the account tests: typing, the saved preferences, a fresh user of one's own. */
abstract class AccountTest extends AppTest {
    private static int users;

    /** Drops the activity starts not yet followed (they are queued for the whole app). */
    static void forgetStarts() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    /** Registers and signs in a new user (password 123456), so edits leave the seed users alone. */
    static String freshUser() throws Exception {
        String phone = String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++users);
        assertTrue(new LoginManager().register(phone, "123456", "").isSuccess());
        login(phone, "123456");
        return phone;
    }

    /** Waits until the screen's own field `name` holds a value (e.g. the SMS code it received). */
    static String loaded(Activity activity, String name) {
        String[] value = new String[1];
        waitFor(() -> {
            try {
                return (value[0] = field(activity.getClass(), activity, name)) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return value[0];
    }
}
