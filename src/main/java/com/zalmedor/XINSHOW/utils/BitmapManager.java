/*
 * Renders a drawable into a new ARGB bitmap of its intrinsic size.
 */
package com.zalmedor.XINSHOW.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapManager {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Intrinsic sizes can be -1, as with colour drawables, and createBitmap rejects sizes
		// below 1, so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
