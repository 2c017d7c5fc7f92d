// Stand-in for the Hyphenate IM SDK's EMLog: hands on to android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
