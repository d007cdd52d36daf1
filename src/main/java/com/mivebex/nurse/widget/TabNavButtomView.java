/*
 * A horizontal bar of four tab TextViews inflated from a layout, plus a small red dot whose
 * visibility is set from outside. select recolors every tab's text and top icon, red for the
 * selected tab and gray for the rest, and records the current index. A click on another tab
 * selects it and then reports the new and previous indexes to the listener; a click on the current
 * tab does nothing.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivebex.nurse.R;

/**
 * 首页底部导航: 题库/刷题/论坛/我的, "我的"上有未读红点
 */
public class TabNavButtomView extends LinearLayout implements View.OnClickListener {

    /**
     * The order of ids gives each tab its index, which is what the listener receives.
     */
    private static final int[] TAB_IDS = {R.id.tab_nav_tab0, R.id.tab_nav_tab1, R.id.tab_nav_tab2, R.id.tab_nav_tab3};
    private static final int COLOR_SELECTED = Color.parseColor("#F24949");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private final TextView[] mTabs = new TextView[TAB_IDS.length];
    private final View mDot;
    private int mCurrent;
    private OnHomeNavButtomiml mOnHomeNavButtom;

    public interface OnHomeNavButtomiml {
        /** show: 新选中的页, hide: 之前的页 */
        void mHomeTab1Method(int show, int hide);
    }

    public TabNavButtomView(Context context) {
        this(context, null);
    }

    public TabNavButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        inflate(context, R.layout.layout_tab_nav_buttom, this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = (TextView) findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(this);
            // Index 1 of getCompoundDrawables is the top drawable.
            Drawable top = mTabs[i].getCompoundDrawables()[1];
            if (top != null) {
                // mutate gives the tab its own drawable state, so tinting it in select leaves
                // other users of the same resource alone.
                mTabs[i].setCompoundDrawables(null, top.mutate(), null, null);
            }
        }
        mDot = findViewById(R.id.tab_nav_dot);
        // A red oval built in code becomes the dot's background.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(COLOR_SELECTED);
        mDot.setBackground(dot);
        // Starts on the first tab without a callback, since no listener can be set yet.
        select(0);
    }

    public void setmOnHomeNavButtom(OnHomeNavButtomiml onHomeNavButtom) {
        mOnHomeNavButtom = onHomeNavButtom;
    }

    public void setNotRead(boolean notRead) {
        mDot.setVisibility(notRead ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i] && i != mCurrent) {
                // Captured before select overwrites mCurrent.
                int last = mCurrent;
                select(i);
                if (mOnHomeNavButtom != null) {
                    mOnHomeNavButtom.mHomeTab1Method(i, last);
                }
            }
        }
    }

    private void select(int index) {
        mCurrent = index;
        for (int i = 0; i < mTabs.length; i++) {
            int color = i == index ? COLOR_SELECTED : COLOR_NORMAL;
            mTabs[i].setTextColor(color);
            Drawable top = mTabs[i].getCompoundDrawables()[1];
            if (top != null) {
                // SRC_IN keeps the icon's shape and replaces its color.
                top.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
