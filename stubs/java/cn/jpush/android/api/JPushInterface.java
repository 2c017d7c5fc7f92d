// Stand-in for the JPush push service's JPushInterface: a registration id, no push.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static final String registrationId = UUID.randomUUID().toString().replace("-", "");

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
