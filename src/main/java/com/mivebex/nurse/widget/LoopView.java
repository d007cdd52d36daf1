/*
 * A wheel picker that draws its string items stacked vertically, shifted by a float offset, with
 * the item at the vertical center shown as selected. Touch moves change the offset directly. On
 * release, onTouchEvent picks a target index from the tap position or the fling velocity, and
 * scrollToIndex animates the offset to exactly that index times the row height. The selection
 * changes and the listener fires only when that animation ends without being canceled. setItems
 * cancels any animation, resets to the first item and reports position 0.
 */
package com.mivebex.nurse.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 上下滑动, 停下时吸附到最近一项, 中间一项为选中项
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mTouchSlop;
    /**
     * Row height, 2.4 times the text size; it also sets the preferred height (seven rows) and the
     * height of the selection band.
     */
    private float mItemHeight;
    /**
     * Scroll distance in pixels: item i is drawn at centerY + i * mItemHeight - mOffset, so an
     * offset of k rows puts item k at the center. Drags clamp it to 0..(size - 1) rows.
     */
    private float mOffset;
    /**
     * Index committed by the last finished snap or reset by setItems; it does not follow the
     * offset during a drag.
     */
    private int mSelected;
    /**
     * Y of the previous touch event, so each move applies only its own delta.
     */
    private float mLastY;
    /**
     * Y at ACTION_DOWN, used on release to tell a tap from a drag.
     */
    private float mDownY;
    private VelocityTracker mTracker;
    /**
     * Kept so a new touch or setItems can cancel a running snap before it overwrites mOffset.
     */
    private ValueAnimator mAnimator;
    private LoopListener mListener;

    public interface LoopListener {
        void onItemSelect(LoopView loopView, int position);
    }

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        // At density 2.0 the 16sp text is 32px, so each row is 76.8px and the preferred height is
        // (int) 537.6 = 537px.
        mItemHeight = mTextPaint.getTextSize() * 2.4f;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mSelected = 0;
        mOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onItemSelect(this, 0);
        }
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    public int getCurrentPosition() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes what the parent offers; height prefers seven rows, shrinks to an AT_MOST
        // limit if that is smaller, and gives way to an EXACTLY spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // Two lines one row apart, centered vertically, frame the selection band.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < mItems.size(); i++) {
            // Example: rows 76.8px and offset 76.8 put item 1 on centerY and item 0 one row above
            // it.
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY);
            // Items more than half the view plus one row from the center are off screen and
            // skipped.
            if (distance > getHeight() / 2f + mItemHeight) {
                continue;
            }
            boolean center = distance < mItemHeight / 2;
            mTextPaint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // setAlpha must follow setColor, which replaces alpha with the color's own. Alpha
            // fades linearly toward 0 at the skip cutoff but never drops below 20%.
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (getHeight() / 2f + mItemHeight))));
            // Subtracting half of ascent plus descent centers the glyphs on y instead of putting
            // the baseline there.
            canvas.drawText(mItems.get(i), cx, y - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items there is nothing to scroll, but the event is still consumed.
        if (mItems.isEmpty()) {
            return true;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        // Offset of the last item: the upper clamp for drags.
        float maxOffset = (mItems.size() - 1) * mItemHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    // Canceling sets the animation's canceled flag, so its end handler commits
                    // nothing; the offset stays wherever the animation stopped.
                    mAnimator.cancel();
                }
                mDownY = mLastY = event.getY();
                // Keeps ancestors such as a scroll view from taking over a gesture that starts
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down (positive delta) lowers the offset and brings earlier items
                // toward the center.
                mOffset = Math.max(0, Math.min(maxOffset, mOffset - (event.getY() - mLastY)));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000);
                float target;
                // A release within touch slop of the down point counts as a tap and centers the
                // tapped row; tapping one row below the center gives target = offset + one row.
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    target = mOffset + event.getY() - getHeight() / 2f;
                } else {
                    // A drag projects the fling 0.2s ahead: an upward velocity of -1000 px/s moves
                    // the target 200px further down the list.
                    target = mOffset - mTracker.getYVelocity() * 0.2f;
                }
                // Released on every up or cancel; the next event obtains a new tracker.
                mTracker.recycle();
                mTracker = null;
                // Rounds to the nearest row, then clamps to a valid index, so a fling past either
                // end stops on the first or last item.
                int index = Math.round(target / mItemHeight);
                scrollToIndex(Math.max(0, Math.min(mItems.size() - 1, index)));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Animates mOffset from its current value to the row's exact offset over 200ms and redraws on
     * each frame.
     */
    private void scrollToIndex(final int index) {
        mAnimator = ValueAnimator.ofFloat(mOffset, index * mItemHeight);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animation flag: ValueAnimator still calls onAnimationEnd after cancel, so this
            // tells the two cases apart.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Settles on the exact row offset; the listener is called only when the index
                // actually changes.
                mOffset = index * mItemHeight;
                if (index != mSelected) {
                    mSelected = index;
                    if (mListener != null) {
                        mListener.onItemSelect(LoopView.this, index);
                    }
                }
            }
        });
        mAnimator.start();
    }
}
