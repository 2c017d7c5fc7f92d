/*
 * Shortcuts that create a toast with the given message and show it at once, for a long or short
 * duration.
 */
package com.zalmedor.XINSHOW.widget;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
