package com.zalmedor.XINSHOW.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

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
        setChildrenDrawingOrderEnabled(reverseDrawingOrder);
    }

    /** Reverse order: the rightmost page first, so the page on the left lies on top. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        Integer[] order = new Integer[childCount];
        for (int c = 0; c < childCount; c++) {
            order[c] = c;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return getChildAt(b).getLeft() - getChildAt(a).getLeft();
            }
        });
        return order[i];
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTransformer != null && getWidth() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                mTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
            }
        }
    }
}
