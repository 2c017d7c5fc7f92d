package com.zalmedor.XINSHOW.widget;

/**
 * Displays images as circles (UIL's own circle displayer).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
