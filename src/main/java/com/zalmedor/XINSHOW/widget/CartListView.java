/*
 * Lets a ListView inside a scrolling parent measure to the height of all its rows by giving it an
 * AT_MOST bound instead of the parent's spec.
 */
package com.zalmedor.XINSHOW.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that shows all its rows inside a scrolling parent.
 */
public class CartListView extends ListView {

    public CartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits, so the size
        // must fit in 30.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
