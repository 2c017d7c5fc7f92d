/*
 * Hides the soft keyboard for whichever view holds focus.
 */
package com.zalmedor.XINSHOW.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ImeUtil {

	/** 隐藏当前焦点处的软键盘 */
	public static void hideIme(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException; with no focused
		// view, nothing happens.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
