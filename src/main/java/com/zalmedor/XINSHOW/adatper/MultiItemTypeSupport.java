/*
 * Contract by which an adapter maps each item to its layout and view type.
 */
package com.zalmedor.XINSHOW.adatper;

public interface MultiItemTypeSupport<T>
{
    public int getLayoutId(int position, T item);

    public int getViewTypeCount();

    public int getItemViewType(int postion, T item);
}
