/*
 * Caches views found under one root by id, so repeated lookups of the same id skip findViewById.
 */
package com.mivebex.nurse.base;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mRootView;

    public ViewHolder(View rootView) {
        mRootView = rootView;
    }

    /**
     * A found view is stored and returned directly on later calls, while a null result is searched
     * for again each time. The cast is unchecked, so asking for the wrong view type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
