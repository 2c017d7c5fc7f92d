/*
 * Base for letter-grouped contact lists; subclasses give each item's header and name and bind the
 * rest. mAll holds the unfiltered rows, and the filter searches it and writes the matches into the
 * shared mDatas. notifyDataSetChanged copies mDatas back into mAll only when no filter is in
 * effect.
 */
package com.zalmedor.XINSHOW.adatper;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalmedor.XINSHOW.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows sorted by header letter; the first row of each letter shows it (R.id.header). getFilter
 * narrows the caller's own list by name, so the caller's positions stay valid.
 */
public abstract class LetterAdapter<T> extends CommonAdapter<T> implements Filterable {
    private final List<T> mAll = new ArrayList<T>();
    /**
     * True while a non-blank filter is shown, and also during the notify that publishResults
     * itself makes.
     */
    private boolean mFiltering;

    public LetterAdapter(Context context, int resource, List<T> objects) {
        super(context, objects, resource);
        mAll.addAll(objects);
    }

    protected abstract String getHeader(T item);

    protected abstract String getName(T item);

    protected abstract void bind(ViewHolder holder, T item);

    @Override
    public void convert(ViewHolder holder, T item) {
        String header = getHeader(item);
        int position = holder.getPosition();
        // With headers A, A, B at rows 0 to 2, rows 0 and 2 show their header; this needs the
        // holder's position to be the row now being bound.
        holder.setVisible(R.id.header, header != null && header.length() > 0
                && (position == 0 || !header.equals(getHeader(getItem(position - 1)))));
        holder.setText(R.id.header, header);
        holder.setText(R.id.name, getName(item));
        bind(holder, item);
    }

    /** First position under this header letter, or -1. */
    public int getPositionForHeader(String header) {
        // The first match wins; header must not be null, since equals is called on it.
        for (int i = 0; i < getCount(); i++) {
            if (header.equals(getHeader(getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        if (!mFiltering) {
            mAll.clear();
            mAll.addAll(mDatas);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // Matching ignores case and looks for a substring, so "an" keeps "Ann" and "Joan";
                // an item with a null name passes only a blank query.
                String query = prefix == null ? "" : prefix.toString().trim().toLowerCase();
                List<T> found = new ArrayList<T>();
                for (T item : mAll) {
                    String name = getName(item);
                    if (query.length() == 0 || (name != null && name.toLowerCase().contains(query))) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                mDatas.clear();
                mDatas.addAll((List<T>) results.values);
                // Set before notifying so the filtered subset is not copied into mAll. It stays
                // true for a non-blank query and clears once a blank query has brought back the
                // full list.
                mFiltering = true;
                notifyDataSetChanged();
                mFiltering = prefix != null && prefix.toString().trim().length() > 0;
            }
        };
    }
}
