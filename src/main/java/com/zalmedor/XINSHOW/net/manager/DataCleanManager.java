/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively for sizes and deleting depth first.
 */
package com.zalmedor.XINSHOW.net.manager;

import android.content.Context;

import java.io.File;

/** 应用缓存（内部与外部cache目录）的大小与清理 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		// Bytes from both directories are summed and turned into kilobytes; for example, 3,145,728
		// bytes is 3072 KB, and one division by 1024 gives 3.00MB.
		double size = (getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir())) / 1024.0;
		if (size < 1) {
			return "0K";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return String.format("%.2f%s", size, units[i]);
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) return 0;
		if (file.isFile()) return file.length();
		long size = 0;
		for (File f : file.listFiles()) {
			size += getSize(f);
		}
		return size;
	}

	/** 删除目录下全部内容 */
	private static void delete(File dir) {
		// Only the children are deleted, so the cache directory itself remains; a nested directory
		// is emptied before f.delete removes it.
		if (dir == null || !dir.isDirectory()) return;
		for (File f : dir.listFiles()) {
			delete(f);
			f.delete();
		}
	}
}
