/*
 * Lets one list mix row layouts by handing every layout and view-type question to the
 * MultiItemTypeSupport, together with the row's position and item.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;

import java.util.List;

/**
 * CommonAdapter whose rows take their layout and view type from a MultiItemTypeSupport.
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {
    private final MultiItemTypeSupport<T> mSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> support) {
        // No fixed layout is passed, because getLayoutId picks one for each row.
        super(context, datas, -1);
        mSupport = support;
    }

    @Override
    public int getViewTypeCount() {
        return mSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Types must lie in 0 to getViewTypeCount() - 1. ListView reuses a row only for a row of
        // the same type, so a reused holder matches its layout.
        return mSupport.getItemViewType(position, getItem(position));
    }

    @Override
    protected int getLayoutId(int position) {
        return mSupport.getLayoutId(position, getItem(position));
    }
}
