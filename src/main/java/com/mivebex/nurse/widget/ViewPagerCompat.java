/*
 * A ViewPager that calls back the attached activity on a long left swipe on the last page, and
 * treats an IllegalArgumentException from ViewPager's touch handling as an unhandled event.
 */
package com.mivebex.nurse.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mivebex.nurse.utils.interfaceIml.OptimizationSlipIml;

/**
 * 题目翻页: 在最后一页继续左滑时通知页面(onclickIntBack(1)); 吞掉多点触控时ViewPager的越界异常
 */
public class ViewPagerCompat extends ViewPager {

    private OptimizationSlipIml mListener;
    private float mDownX;
    private final int mTouchSlop;

    public ViewPagerCompat(Context context) {
        this(context, null);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    /**
     * An activity that does not implement OptimizationSlipIml clears the listener.
     */
    public void setListener(Activity activity) {
        mListener = activity instanceof OptimizationSlipIml ? (OptimizationSlipIml) activity : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here because interception sees the down event even when a child consumes it
            // and onTouchEvent does not.
            mDownX = ev.getX();
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fires on release while on the last page when the finger moved left more than four paging
        // slops; a 32px slop needs over 128px.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null && getAdapter() != null
                && getCurrentItem() == getAdapter().getCount() - 1 && mDownX - ev.getX() > mTouchSlop * 4) {
            mListener.onclickIntBack(1);
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
