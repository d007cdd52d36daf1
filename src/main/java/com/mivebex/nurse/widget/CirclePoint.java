/*
 * Page indicator. initViewData builds a row of mCount pale dots with one red dot stacked over the
 * first, and setonPageScrolled slides the red dot along with the pager's scroll. Call setCount
 * before initViewData, which discards and rebuilds all dots.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 图片轮播的圆点指示器: initViewData按setCount生成圆点, 选中点随页面滑动移动
 */
public class CirclePoint extends FrameLayout {

    private final int mSize;
    private final int mSpace;
    private int mCount;
    private View mSelected;

    public CirclePoint(Context context) {
        this(context, null);
    }

    public CirclePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dot size of 6 dp and a step of 12 dp between dot origins; for example, density 2 gives
        // 12 and 24 px.
        mSize = (int) (6 * density);
        mSpace = (int) (12 * density);
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void initViewData() {
        removeAllViews();
        if (mCount <= 0) {
            return;
        }
        FrameLayout group = new FrameLayout(getContext());
        LinearLayout dots = new LinearLayout(getContext());
        for (int i = 0; i < mCount; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize, mSize);
            // The margin is the step minus the size, so dot i starts at i * mSpace. With 12 and 24
            // px, that leaves a 12 px gap.
            lp.leftMargin = i > 0 ? mSpace - mSize : 0;
            dots.addView(dot("#99FFFFFF"), lp);
        }
        group.addView(dots);
        mSelected = dot("#F24949");
        // Added after the row in the same FrameLayout, so it draws on top of dot 0 at the same
        // origin.
        group.addView(mSelected, new LayoutParams(mSize, mSize));
        addView(group, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private View dot(String color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.parseColor(color));
        View v = new View(getContext());
        v.setBackground(d);
        return v;
    }

    public void setonPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Ignored before initViewData has created the red dot.
        if (mSelected != null && mCount > 0) {
            // The offset is page plus fraction, capped at the last dot. For example, position 1
            // with offset 0.5 and mSpace 24 moves it 36 px, halfway between dots 1 and 2.
            mSelected.setTranslationX(Math.min(position + positionOffset, mCount - 1) * mSpace);
        }
    }
}
