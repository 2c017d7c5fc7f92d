/*
 * ViewPager calls this for each page with its offset; pages at or left of centre move normally,
 * while a page between 0 and 1 is held in place as it fades and shrinks.
 */
package com.zalmedor.XINSHOW.utils;

import android.view.View;

import android.support.v4.view.ViewPager;

/** 翻页时旧页淡出并缩小，新页从右侧滑入 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		if (position <= 0 || position > 1) {
			// Pages beyond one width are hidden, and the others are reset so values from earlier
			// frames do not stick.
			view.setAlpha(position < -1 || position > 1 ? 0 : 1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			view.setAlpha(1 - position);
			// Offsetting by -width*position cancels the pager's slide so the page stays put;
			// position 0.5 gives alpha 0.5 and scale 0.875.
			view.setTranslationX(view.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
