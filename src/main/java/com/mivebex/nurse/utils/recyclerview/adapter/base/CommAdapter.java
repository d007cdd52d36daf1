/*
 * Base ListView adapter with one item layout. It inflates a row when no recycled view is given, or
 * recovers the row's ViewHolder from the recycled view's tag. It then passes holder, item and
 * position to the subclass's convert. The list is held by reference, so edits to it show once the
 * adapter is notified.
 */
package com.mivebex.nurse.utils.recyclerview.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list (kept, not copied) with one item layout; subclasses bind in convert.
 */
public abstract class CommAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommAdapter(Context context) {
        this(new ArrayList<T>(), context, 0);
    }

    public CommAdapter(List<T> datas, Context context, int layoutId) {
        mDatas = datas;
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem, which has no null guard, is never reached
        // through getView.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder as a tag, set by the ViewHolder constructor.
        // A new row is inflated against parent without attaching it, and the ListView attaches the
        // returned view.
        ViewHolder holder = convertView == null
                ? createViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Override to return a ViewHolder subclass. The cast in getView only needs the tag to be a
     * ViewHolder.
     */
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
