/*
 * Holds the look of one swipe-menu button. SwipeMenuListView reads it once per row when it builds
 * that row's TextView: the width becomes the button's layout width in pixels, a title size above
 * zero is applied in sp, and a background of zero leaves the TextView's default.
 */
package com.mivebex.nurse.activity.circle.swipemenu;

import android.content.Context;

/**
 * 菜单按钮: 背景资源, 宽度(px), 文字, 文字颜色和大小(sp)
 */
public class SwipeMenuItem {

    private final Context mContext;
    private int background;
    /**
     * Used unchanged as the LinearLayout width of the button, with no weight, so a width left at
     * zero gives a button that takes no space.
     */
    private int width;
    private String title;
    private int titleColor;
    private int titleSize;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
