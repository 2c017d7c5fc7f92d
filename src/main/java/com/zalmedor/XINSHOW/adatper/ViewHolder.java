/*
 * Holds one inflated row. get either inflates a new row and stores the holder in its tag, or takes
 * the holder back from a reused view, and it updates the position on each call. Setters find each
 * view once through a per-row id cache and return the holder so calls can be chained. URL images
 * go through the shared ImageLoader with memory and disk caching, and the view last loaded by URL
 * is remembered so setImageResourceDefault can fill it.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmedor.XINSHOW.utils.StringUtil;
import com.zalmedor.XINSHOW.widget.CircleBitmapDisplayer;

/**
 * One row of a CommonAdapter: caches the row's views by id. Image URLs may be server paths or
 * full URLs.
 */
public class ViewHolder {
    /**
     * resetViewBeforeLoading clears a reused image view before the new load, so it does not keep
     * showing the previous row's picture.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
    private static final DisplayImageOptions CIRCLE = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS).displayer(new CircleBitmapDisplayer()).build();

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final int mLayoutId;
    private int mPosition;
    private ImageView mUrlView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        // Inflated against parent to get its layout params but not attached; the ListView adds it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A reused convertView must come from the same layout, since its tag is cast back to a
        // holder. The position is refreshed on every call because LetterAdapter compares each row
        // with the row before it.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // Each id is searched once per row; later calls read the cache.
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setTextBackground(int viewId, int resId) {
        return setBackgroundRes(viewId, resId);
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setImageResourceByUrl(int viewId, String url) {
        return display(viewId, url, OPTIONS);
    }

    public ViewHolder setImageResourceByUrlCircle(int viewId, String url) {
        return display(viewId, url, CIRCLE);
    }

    private ViewHolder display(int viewId, String url, DisplayImageOptions options) {
        // Recorded so that a following setImageResourceDefault targets this view; the field
        // outlives the bind because the holder is reused for other rows.
        mUrlView = getView(viewId);
        ImageLoader.getInstance().displayImage(StringUtil.getFullUrl(url), mUrlView, options);
        return this;
    }

    /**
     * Shows resId in the image last set by URL while that image has nothing loaded (no URL, still
     * loading or failed).
     */
    public ViewHolder setImageResourceDefault(int resId) {
        // If this holder has never loaded an image by URL, nothing happens.
        if (mUrlView != null && mUrlView.getDrawable() == null) {
            mUrlView.setImageResource(resId);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
