/*
 * Adapter that always reports zero items, so a list using it shows no rows. Since the count is 0,
 * the list never asks it for a view.
 */
package com.mivebex.nurse.activity.circle.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有数据时清空列表用的适配器
 */
public class EmptyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
