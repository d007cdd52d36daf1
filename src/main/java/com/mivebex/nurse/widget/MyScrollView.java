/*
 * A ScrollView that stops intercepting once a gesture has moved mostly sideways, leaving it to its
 * children; all other moves go through the normal ScrollView interception.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 只拦截竖向滑动的ScrollView, 横向滑动留给里面的ViewPager
 */
public class MyScrollView extends ScrollView {

    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference point for every later move in the gesture.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a 16px slop: 30px across and 10px down returns false; 10px across
                // and 30px down falls through to ScrollView's own check.
                if (dx > mTouchSlop && dx > dy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
