/*
 * A vertical LinearLayout split between a first child, whose height is set in pixels, and a last
 * child that takes the remaining space by weight. After inflation, if there are exactly three
 * children, dragging the middle one resizes the first child by the finger's vertical movement.
 * setPrimaryContentSize clamps the size to the room left after padding and the middle child; the
 * maximize methods call it with the largest size or with zero.
 */
package com.mivebex.nurse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 上下分屏: 第一个子View是主内容, 最后一个是次内容, 三个子View时中间的是可拖动的分隔条
 */
public class SplitView extends LinearLayout {

    private float mLastY;

    public SplitView(Context context) {
        this(context, null);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            return;
        }
        // Height 0 with weight 1 makes the last child fill whatever the others leave.
        LayoutParams lp = (LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        if (getChildCount() == 3) {
            getChildAt(1).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Raw screen Y keeps the delta right while the handle itself moves.
                        // Example: first child 300px tall, last Y 500, move to 520 gives 320.
                        setPrimaryContentSize((int) (getChildAt(0).getHeight() + event.getRawY() - mLastY));
                    }
                    // Updated on every event, including down, so each move measures from the
                    // previous one.
                    mLastY = event.getRawY();
                    return true;
                }
            });
        }
    }

    private int handleHeight() {
        return getChildCount() == 3 ? getChildAt(1).getHeight() : 0;
    }

    public void maximizePrimaryContent() {
        setPrimaryContentSize(getHeight() - getPaddingTop() - getPaddingBottom() - handleHeight());
    }

    public void maximizeSecondaryContent() {
        setPrimaryContentSize(0);
    }

    public void setPrimaryContentSize(int size) {
        if (getChildCount() < 2) {
            return;
        }
        int max = getHeight() - getPaddingTop() - getPaddingBottom() - handleHeight();
        // Before the first layout getHeight() is 0, so max is not positive and only the lower
        // bound of 0 applies.
        if (max > 0) {
            size = Math.min(size, max);
        }
        View primary = getChildAt(0);
        LayoutParams lp = (LayoutParams) primary.getLayoutParams();
        lp.height = Math.max(0, size);
        // Weight cleared so the pixel height is used as is.
        lp.weight = 0;
        primary.setLayoutParams(lp);
    }
}
