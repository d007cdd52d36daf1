/*
 * Wraps any adapter so that each row becomes a SwipeLayout. A SwipeLayout holds the adapter's
 * view, plus a strip of menu buttons laid out past the view's right edge. On ACTION_MOVE the touch
 * code decides whether a horizontal drag has passed both the touch slop and the vertical travel.
 * Once it has, the touched row scrolls with the finger, and on release the row settles fully open
 * or fully shut. Only one row is meant to stay open: mOpenRow is closed when a touch lands on
 * another row, cleared when its view is recycled, and cleared after a menu click unless the
 * listener returns true. setMenuCreator has to be called before rows are built, because each
 * SwipeLayout asks the creator once, in its constructor.
 */
package com.mivebex.nurse.activity.circle.swipemenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑露出菜单的ListView: 每行右侧放SwipeMenuCreator创建的按钮, 横向拖动打开/关闭, 点按钮回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Row under the last ACTION_DOWN, or null when that touch missed every SwipeLayout.
     */
    private SwipeLayout mTouchRow;
    /**
     * Row left open after the last release, kept so that it can be closed when a different row is
     * touched.
     */
    private SwipeLayout mOpenRow;
    private float mDownX;
    private float mDownY;
    /**
     * scrollX of the touched row at ACTION_DOWN, so a drag on a row that is already open continues
     * from its current offset instead of jumping back to zero.
     */
    private int mStartScroll;
    /**
     * True from the move that starts a swipe until UP or CANCEL. While it is true, every event
     * scrolls mTouchRow instead of scrolling the list.
     */
    private boolean mSwiping;
    private final int mTouchSlop;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Clearing both rows drops the references to views built for the previous adapter.
        mOpenRow = null;
        mTouchRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * A swipe needs a touched row with at least one button, horizontal travel above the slop, and
     * more horizontal than vertical travel. With a slop of 16, dx 20 and dy 10 starts a swipe,
     * while dx 20 and dy 25 does not.
     */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return mTouchRow != null && mTouchRow.menuView.getChildCount() > 0
                && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // Off any row pointToPosition gives INVALID_POSITION (-1). getChildAt then gets an
            // index outside the children and returns null, so mTouchRow becomes null and no swipe
            // can start.
            int position = pointToPosition((int) mDownX, (int) mDownY);
            View child = getChildAt(position - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeLayout ? (SwipeLayout) child : null;
            // Touching a different row closes the open one. Touching the open row itself keeps it
            // open, so the drag can push it shut or its buttons can be pressed.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.smoothTo(0);
                mOpenRow = null;
            }
            mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && startsSwipe(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child took the DOWN, later moves bypass onInterceptTouchEvent and arrive here
        // directly, so the swipe test runs again. The copied event, sent as CANCEL, makes ListView
        // drop its own press and scroll tracking.
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            mSwiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        // Stops parent views from intercepting the horizontal drag for the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        int menuWidth = mTouchRow.menuView.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the DOWN point. For example, with a row open at 240
                // px, a DOWN at x=300 and the finger now at 350, the scroll is 240+300-350=190.
                // The clamp keeps it between 0 (closed) and the menu width (fully open).
                int scroll = (int) (mStartScroll + mDownX - ev.getX());
                mTouchRow.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past half the menu opens it. With a 240 px menu, a scroll of 121 opens
                // the row and 120 closes it.
                boolean open = mTouchRow.getScrollX() > menuWidth / 2;
                mTouchRow.smoothTo(open ? menuWidth : 0);
                mOpenRow = open ? mTouchRow : null;
                mSwiping = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The row closes unless a listener is set and returns true, so with no listener every button
     * click closes its row.
     */
    private void onMenuClick(SwipeLayout row, int index) {
        boolean keep = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keep) {
            row.smoothTo(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /**
     * One list row. The adapter's view fills the row's own bounds, and the menu strip sits just
     * right of it, so only a positive scrollX brings the buttons into view.
     */
    private class SwipeLayout extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        int position;

        SwipeLayout(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menu = new SwipeMenu(getContext());
            // With no creator the menu stays empty and the strip has no children, so startsSwipe
            // never lets this row move.
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                if (item.getBackground() != 0) {
                    tv.setBackgroundResource(item.getBackground());
                }
                // Copied into a final local so that each button's listener reports its own index.
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(SwipeLayout.this, index);
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        void smoothTo(int x) {
            // Animates the "scrollX" property to x over 200 ms. Each call starts a new animator
            // from the current scroll.
            ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int h = content.getMeasuredHeight();
            // The strip is measured with an unspecified width, so it takes the sum of its button
            // widths, and with exactly the content's height, so the buttons fill the row
            // vertically.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // The row reports only the content's size; the menu lies outside these bounds until
            // the row scrolls.
            setMeasuredDimension(content.getMeasuredWidth(), h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = content.getMeasuredWidth();
            content.layout(0, 0, w, content.getMeasuredHeight());
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /**
     * Forwards every adapter call to the wrapped adapter unchanged; only getView adds the
     * SwipeLayout around the row.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeLayout row = convertView instanceof SwipeLayout ? (SwipeLayout) convertView : null;
            // The wrapped adapter receives the recycled row's inner view as convertView, so its
            // own recycling still works.
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            // A new row is built when nothing was recycled or the adapter returned a different
            // view. That view is detached first, because a view can have only one parent.
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new SwipeLayout(content);
            }
            // A recycled row now shows another position, so its open state and its scroll are
            // reset.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.scrollTo(0, 0);
            // Stored so that a menu click reports the position the row currently shows.
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
