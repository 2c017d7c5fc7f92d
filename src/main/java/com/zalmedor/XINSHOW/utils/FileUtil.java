/*
 * File-system helpers for the app's files directory and for preparing a file's parent folder.
 */
package com.zalmedor.XINSHOW.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/** 应用文件目录，无外部存储时用内部目录 */
	public static String getDirectory(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, which triggers
		// the internal fallback.
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	/** 文件所在文件夹不存在时创建，返回文件是否已存在 */
	public static boolean isHasFile(String path) {
		File file = new File(path);
		// The mkdirs result is ignored, so exists alone decides the answer.
		file.getParentFile().mkdirs();
		return file.exists();
	}
}
