/*
 * Hashes UTF-8 text with MD5 into hexadecimal.
 */
package com.zalmedor.XINSHOW.utils;

import java.security.MessageDigest;

public class MD5Util {

	/** 32位小写十六进制MD5 */
	public static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// Masking with 0xff makes the byte unsigned and %02x pads it, so byte -1 becomes "ff"
			// and 5 becomes "05".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
