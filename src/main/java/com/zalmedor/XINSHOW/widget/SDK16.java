/*
 * Calls View.postOnAnimation, an API 16 method, to run a runnable on the next animation frame.
 */
package com.zalmedor.XINSHOW.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	static public void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
