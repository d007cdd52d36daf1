/*
 * RecyclerView adapter whose positions list the header objects first and then the data objects,
 * each drawn by a BaseViewProvider. A view type is an index into mProviders: headers get their own
 * index in mHeaderTypes, and data items get one by their exact class through register.
 * onCreateViewHolder and both bind methods map that index back to the provider. A bind with a
 * payload goes to onBindRefreshView instead of onBindView. The class of every data item must be
 * registered before its position is shown.
 */
package com.mivebex.nurse.utils.recyclerview.adapter.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter of header items followed by data items; each item is shown by the
 * provider registered for it (headers) or for its class (data).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final List<BaseViewProvider> mProviders = new ArrayList<>();
    // Maps an exact class to a provider index; subclasses do not match, since lookup uses
    // getClass().
    private final Map<Class<?>, Integer> mClassTypes = new HashMap<>();
    private final List<Object> mHeaders = new ArrayList<>();
    // Parallel to mHeaders: entry i is the provider index of header i.
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    private final List<Object> mDatas = new ArrayList<>();

    // Registering the same class again appends another provider and repoints the class at it; the
    // earlier provider keeps its index.
    public void register(Class<?> clazz, BaseViewProvider provider) {
        mProviders.add(provider);
        mClassTypes.put(clazz, mProviders.size() - 1);
    }

    public void registerHeader(Object data, BaseViewProvider provider) {
        // A null header is ignored.
        if (data == null) {
            return;
        }
        // One header per provider class: a header whose provider has the same class as an existing
        // one replaces that header's data and provider in place, keeping its position and view
        // type.
        for (int i = 0; i < mHeaders.size(); i++) {
            if (mProviders.get(mHeaderTypes.get(i)).getClass() == provider.getClass()) {
                mProviders.set(mHeaderTypes.get(i), provider);
                mHeaders.set(i, data);
                notifyDataSetChanged();
                return;
            }
        }
        mProviders.add(provider);
        mHeaders.add(data);
        mHeaderTypes.add(mProviders.size() - 1);
        notifyDataSetChanged();
    }

    public void addDatas(List<?> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Notifies even when datas is null.
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    // Returns a new list of headers followed by data; because the cast is unchecked, every element
    // must fit the caller's T.
    public <T> List<T> getFullDatas() {
        List<Object> all = new ArrayList<>(mHeaders);
        all.addAll(mDatas);
        return (List<T>) all;
    }

    private Object getItem(int position) {
        // For example, with 2 headers, position 5 reads mDatas index 3.
        return position < mHeaders.size() ? mHeaders.get(position) : mDatas.get(position - mHeaders.size());
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a data item whose class was never registered, the map returns null, and unboxing it
        // throws NullPointerException.
        return position < mHeaders.size() ? mHeaderTypes.get(position) : mClassTypes.get(getItem(position).getClass());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mProviders.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Uses the holder's view type rather than a new lookup, so the provider that created the
        // holder also binds it.
        mProviders.get(holder.getItemViewType()).onBindView(holder, getItem(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind. The payload content is not passed on; only its
        // presence selects onBindRefreshView.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            mProviders.get(holder.getItemViewType()).onBindRefreshView(holder, getItem(position), position);
        }
    }
}
