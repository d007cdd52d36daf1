/*
 * Holder for a ListView row. The constructor stores the holder as the row's tag so CommAdapter can
 * recover it from a recycled view. View lookups by id are cached.
 */
package com.mivebex.nurse.utils.recyclerview.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of a ListView item view, kept as its tag; caches view lookups.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        // CommAdapter.getView casts this tag back; setting any other tag on the row would break
        // that cast.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            // A null result is stored too, but SparseArray.get returns null for it, so a missing
            // id is searched again on every call.
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
