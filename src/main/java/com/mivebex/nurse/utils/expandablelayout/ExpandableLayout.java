/*
 * Keeps an expansion fraction and scales its measured height by it, clipping the content.
 * setExpanded either jumps to the target or runs a 300 ms ValueAnimator. Every step goes through
 * setExpansion, which stores the fraction, sets visibility, requests layout and tells the listener
 * the fraction and state. The layout starts GONE with expansion 0, which is the collapsed state.
 */
package com.mivebex.nurse.utils.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.mivebex.nurse.utils.expandablelayout.util.FastOutSlowInInterpolator;

/**
 * Shows its content at a height fraction (0 collapsed .. 1 expanded), animated between the two.
 */
public class ExpandableLayout extends FrameLayout {
    /**
     * States reported to the listener; COLLAPSING and EXPANDING occur only while an animation
     * runs.
     */
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    /**
     * 0 is collapsed and 1 expanded; values in between occur only during an animation.
     */
    private float expansion;
    private Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * The running animation, or null when idle.
     */
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden to match expansion 0.
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measuring 400 px at expansion 0.25 reports a height of 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // Returns early only when idle and already at the target. A running animation, even toward
        // the same end, is cancelled and replaced.
        if (animator == null && expansion == (expand ? 1 : 0)) {
            return;
        }
        if (animator != null) {
            // cancel fires the old listener's onAnimationCancel, which sets its flag, so the
            // onAnimationEnd that follows does not clear the new animator or snap to the old
            // target.
            animator.cancel();
            animator = null;
        }
        final float target = expand ? 1 : 0;
        if (!animate) {
            setExpansion(target, expand ? EXPANDED : COLLAPSED);
            return;
        }
        final int moving = expand ? EXPANDING : COLLAPSING;
        // Starts from the current fraction, so a reversal midway continues from, for example, 0.6,
        // but the reversal still lasts the full 300 ms.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reports the moving state even on the last frame; onAnimationEnd then gives the
                // final state.
                setExpansion((float) animation.getAnimatedValue(), moving);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-animation flag, so cancelling one animation does not affect the next.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    animator = null;
                    // Reports EXPANDED or COLLAPSED only after an uncancelled finish; collapsing
                    // sets GONE here.
                    setExpansion(target, target == 1 ? EXPANDED : COLLAPSED);
                }
            }
        });
        animator.start();
    }

    private void setExpansion(float expansion, int state) {
        this.expansion = expansion;
        // Stays visible while collapsing so the shrink can be seen, and becomes GONE only in the
        // final collapsed state.
        setVisibility(state == COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    /**
     * Takes effect for animations started after this call.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }
}
