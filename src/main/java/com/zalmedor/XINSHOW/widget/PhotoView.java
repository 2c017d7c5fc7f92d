/*
 * Zoom scales the whole view with setScaleX and setScaleY around the tap point rather than
 * changing the image matrix. The listener and the maximum scale are plain fields, set from outside
 * and read only when a gesture arrives.
 */
package com.zalmedor.XINSHOW.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Full-view picture: a tap is reported to the OnPhotoTapListener, a double tap zooms to the
 * maximum scale around it and back.
 */
public class PhotoView extends ImageView {
    private float mMaxScale = 3f;
    private PhotoViewAttacher.OnPhotoTapListener mListener;
    private final GestureDetector mDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep receiving the gesture and
                // recognise taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    // e.g. a tap at (150, 200) on a 300 by 400 view reports (0.5, 0.5).
                    mListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 counts as zoomed in, so the next double tap resets it to 1;
                // otherwise it zooms to mMaxScale.
                float scale = getScaleX() > 1f ? 1f : mMaxScale;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        // The detector always sees the event first; the event still goes to the ImageView's own
        // handling, and it counts as handled if either consumed it.
        return super.onTouchEvent(event) || handled;
    }
}
