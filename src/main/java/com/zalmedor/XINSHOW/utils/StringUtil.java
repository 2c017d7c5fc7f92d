/*
 * Static string helpers: null and empty checks, turning HTML entities back into characters,
 * escaping non-ASCII characters as backslash-u sequences and back, a mobile number pattern check,
 * and building full URLs from server paths against Constants.domain.
 */
package com.zalmedor.XINSHOW.utils;

import com.zalmedor.XINSHOW.Constants;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEmptyAfterTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String dealNull(String s, String def) {
		return s == null ? def : s;
	}

	/** 还原转义的特殊字符 */
	public static String changeStringToSC(String s) {
		// A null s throws NullPointerException. "&amp;" is replaced last, so "&amp;lt;" becomes
		// "&lt;" and not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	/** 非ASCII字符转为\\uXXXX */
	public static String str2Unicode(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c < 128) sb.append(c);
			else sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** \\uXXXX转回字符 */
	public static String unicode2Str(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length() && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(s.charAt(i++));
			}
		}
		return sb.toString();
	}

	public static boolean checkMobilePhone(String phone) {
		// The whole string must be exactly 11 digits starting with 1, e.g. "13800000001".
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 服务器相对路径转为完整地址，完整地址原样返回 */
	public static String getFullUrl(String path) {
		if (isEmpty(path) || path.startsWith("http")) return path;
		// e.g. "img/a.png" becomes domain + "/img/a.png". Null, empty and anything starting with
		// "http" (so "https" too) are returned as given.
		return Constants.domain + (path.startsWith("/") ? "" : "/") + path;
	}
}
