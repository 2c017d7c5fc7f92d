/*
 * Null-or-empty test; a string of only spaces still counts as not empty.
 */
package com.zalmedor.XINSHOW.utils;

public class CommonUtil {

	/** 非null，字符串还须非空 */
	public static boolean isNotEmpty(Object obj) {
		return obj != null && !(obj instanceof String && ((String) obj).length() == 0);
	}
}
