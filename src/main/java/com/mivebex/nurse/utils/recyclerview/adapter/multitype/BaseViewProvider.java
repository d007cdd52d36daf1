package com.mivebex.nurse.utils.recyclerview.adapter.multitype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;

/**
 * Item view of one data type in a HeaderFooterAdapter: inflates its layout and binds an item.
 * onBindRefreshView binds a partial update (notifyItemChanged with a payload).
 */
public abstract class BaseViewProvider<T> {
    protected Context mContext;
    private final int mLayoutId;

    public BaseViewProvider(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    public abstract void onBindView(RecyclerViewHolder holder, T data, int position);

    public abstract void onBindRefreshView(RecyclerViewHolder holder, T data, int position);
}
