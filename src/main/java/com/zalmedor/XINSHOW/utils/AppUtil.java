/*
 * Static helpers for version comparison, APK install, external directories and screen-based
 * heights.
 */
package com.zalmedor.XINSHOW.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class AppUtil {

	/** 按"."逐段比较版本号：v1大于v2返回1，相等0，小于-1 */
	public static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing segments count as 0, so "1.0" equals "1"; segments compare as numbers, so
			// "1.10" beats "1.9"; a non-numeric segment throws NumberFormatException.
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) return x > y ? 1 : -1;
		}
		return 0;
	}

	public static void installApp(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed when context is not an Activity, since starting an activity from another kind of
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** SD卡下的目录（以"/"结尾），创建失败返回null */
	public static String genDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		return dir.isDirectory() || dir.mkdirs() ? dir.getPath() + "/" : null;
	}

	/** 屏幕宽度减去margin后按宽高比ratio算出的高度 */
	public static double getHeightPixels(double ratio, int margin, Context context) {
		// For example, a width of 1080, a margin of 40 and a ratio of 2 give 520.0 pixels.
		return (context.getResources().getDisplayMetrics().widthPixels - margin) / ratio;
	}
}
