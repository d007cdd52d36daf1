/*
 * Holds a context and an ordered list of menu items. Items are appended in the order added and are
 * never removed here.
 */
package com.mivebex.nurse.activity.circle.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行左滑后露出的菜单
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the internal list itself, so callers that change it change this menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
