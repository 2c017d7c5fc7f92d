/*
 * Image helpers: they resolve a picked image Uri to a path through MediaStore, save bitmaps as
 * JPEG, and load remote images into views with Universal Image Loader, with the round version
 * using one shared options object.
 */
package com.zalmedor.XINSHOW.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;

import java.io.FileOutputStream;

public class ImageUtil {

	/**
	 * Built once and shared; memory and disk caching are on, and CircleBitmapDisplayer draws the
	 * round form.
	 */
	private static final DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();

	/** 相册返回的Uri转为文件路径 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path, so no query is needed.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// 媒体文档Uri的id形如 "image:123"
			String[] parts = DocumentsContract.getDocumentId(uri).split(":");
			// Only media-provider documents are redirected to the images table by id; other
			// document and content Uris are queried as they are.
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && parts.length > 1) {
				args = new String[]{parts[1]};
				selection = MediaStore.Images.Media._ID + "=?";
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
		}
		// Asks for the DATA column only; a null cursor or no rows yields null.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// The cursor is closed in finally even if reading the row throws.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static void saveImage(Bitmap bitmap, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// JPEG at quality 100; the stream is closed even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	public static void setImageIcon(ImageView view, String path) {
		// Default loader options apply here, unlike the round variant.
		ImageLoader.getInstance().displayImage(StringUtil.getFullUrl(path), view);
	}

	public static void setImageCirleIcon(ImageView view, String path) {
		ImageLoader.getInstance().displayImage(StringUtil.getFullUrl(path), view, circleOptions);
	}
}
