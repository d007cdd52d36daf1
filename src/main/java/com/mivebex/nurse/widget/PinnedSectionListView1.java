/*
 * A ListView that, after its normal drawing, paints a copy of the current section header at the
 * top. The adapter marks header view types through isItemViewTypePinned. dispatchDraw walks back
 * from the first visible row to the nearest such header, gets, measures and lays out a view for it
 * from the adapter, and pushes it upward when the next header reaches it. setAdapter clears the
 * cached view and its position; layoutChildren clears only the position, so the view is rebound
 * after each relayout.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头吸顶的ListView: 滑过的分组头(isItemViewTypePinned)画在列表顶部, 下一个分组头到来时把它顶上去
 */
public class PinnedSectionListView1 extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Null when the adapter does not implement the interface, which turns pinning off.
     */
    private PinnedSectionListAdapter mPinnedAdapter;
    private View mPinnedView;
    /**
     * List position (header views included) that mPinnedView was bound for; -1 forces a rebind on
     * the next draw.
     */
    private int mPinnedPosition = -1;

    public PinnedSectionListView1(Context context) {
        super(context);
    }

    public PinnedSectionListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The data behind the rows may have changed, so the next draw gets the pinned view from
        // the adapter again.
        mPinnedPosition = -1;
    }

    private boolean isPinned(int position) {
        // Converts a list position to an adapter index by skipping header views; footer rows fall
        // at or past getCount and never count as pinned.
        int index = position - getHeaderViewsCount();
        return index >= 0 && index < mPinnedAdapter.getCount()
                && mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(index));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        View firstChild = getChildAt(0);
        // A header that is itself the top row and not yet scrolled above the padding needs no
        // overlay.
        if (isPinned(first) && firstChild.getTop() >= getPaddingTop()) {
            return;
        }
        int section = -1;
        // Stops at the first adapter position, so header views are never searched.
        for (int p = first; p >= getHeaderViewsCount(); p--) {
            if (isPinned(p)) {
                section = p;
                break;
            }
        }
        if (section < 0) {
            return;
        }
        int index = section - getHeaderViewsCount();
        if (mPinnedView == null || mPinnedPosition != section || mPinnedView.isLayoutRequested()) {
            // Passing the old view as convertView lets the adapter reuse it.
            mPinnedView = mPinnedAdapter.getView(index, mPinnedView, this);
            mPinnedPosition = section;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            // Width matches the list's content area; height is whatever the view asks for.
            mPinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        }
        int top = getPaddingTop();
        // Finds the next visible header below the top row and, if it overlaps, moves the pinned
        // view up so its bottom meets that header. Example: padding 0, pinned height 40, next
        // header at 25 gives a top of -15.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + mPinnedView.getHeight()) {
                    top = nextTop - mPinnedView.getHeight();
                }
                break;
            }
        }
        canvas.save();
        // Drawn on the list's canvas without being a child view, so it gets no touch events.
        canvas.translate(getPaddingLeft(), top);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
