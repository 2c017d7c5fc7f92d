/*
 * Base adapter that leaves row binding to subclasses. getView gets a recycled or new row from
 * ViewHolder.get for that position's layout, then calls convert with the item. The list is held by
 * reference, so callers change it and then call notifyDataSetChanged.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's list: each row inflates layoutId and is filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    /**
     * Override point for rows that need different layouts; by default every row uses the
     * constructor's layout.
     */
    protected int getLayoutId(int position) {
        return mItemLayoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, getLayoutId(position), position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
