package com.zalmedor.XINSHOW.widget;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the view, as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
