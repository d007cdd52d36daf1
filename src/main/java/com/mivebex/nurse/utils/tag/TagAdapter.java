/*
 * Supplies the tag views of a TagMuilFlowLayout from a list held by reference. The layout calls
 * getView once per item in setAdapter, and calls the two hooks when a tap changes a tag's
 * selection.
 */
package com.mivebex.nurse.utils.tag;

import android.view.View;

import com.mivebex.nurse.widget.FlowLayout;

import java.util.List;

/**
 * Tag views of a TagMuilFlowLayout, told when a tag is selected or unselected.
 */
public abstract class TagAdapter<T> {
    private final List<T> mDatas;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Empty by default; called right after the view is marked selected, but not for tags
     * preselected in setAdapter.
     */
    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}
