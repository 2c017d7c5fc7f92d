package com.zalmedor.XINSHOW.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager for zoomable pages: ignores the IllegalArgumentException that multi-touch can raise
 * while intercepting. support-v4 r7 has no page transformers, so this one applies its own.
 */
public class HackyViewPager extends ViewPager {
    private PageTransformer mTransformer;

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public HackyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mTransformer = transformer;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (mTransformer != null && getWidth() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                mTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
            }
        }
    }
}
