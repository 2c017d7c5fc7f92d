/*
 * Draws the 27 index labels in equal-height bands down the view. Any touch maps its y to a band,
 * asks the attached list's LetterAdapter for the first row of that letter and selects that row.
 * Touches do nothing until setListView is called with a list whose adapter is a LetterAdapter.
 */
package com.zalmedor.XINSHOW.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalmedor.XINSHOW.adatper.LetterAdapter;

/**
 * A-Z index beside a list: touching a letter scrolls the list to the first row under it.
 */
public class Sidebar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // With a 540 px view each band is 20 px, so label i's baseline is at 20i + (20 +
            // textSize) / 2, half a text size below the band's middle.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * i + (height + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // e.g. y = 45 on a 540 px view gives 45 * 27 / 540 = 2, the letter C; a drag beyond the
        // view's top or bottom gives an out-of-range index and is ignored.
        int i = (int) (event.getY() * LETTERS.length() / getHeight());
        if (i >= 0 && i < LETTERS.length() && mListView != null && mListView.getAdapter() instanceof LetterAdapter) {
            int position = ((LetterAdapter<?>) mListView.getAdapter()).getPositionForHeader(LETTERS.substring(i, i + 1));
            if (position >= 0) {
                mListView.setSelection(position);
            }
        }
        // Every event is consumed, so a drag keeps sending move events and sliding along the bar
        // keeps scrolling the list.
        return true;
    }
}
