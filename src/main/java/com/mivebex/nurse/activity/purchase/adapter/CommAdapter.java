/*
 * Narrows the shared base adapter to this package's ViewHolder. It creates holders as that
 * subclass, and the base convert casts its holder and forwards to the abstract convert that
 * subclasses implement. The cast relies on every holder coming from createViewHolder.
 */
package com.mivebex.nurse.activity.purchase.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class CommAdapter<T> extends com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter<T> {

    public CommAdapter(List<T> datas, Context context, int layoutId) {
        super(datas, context, layoutId);
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void convert(com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder holder, T item, int position) {
        convert((ViewHolder) holder, item, position);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
