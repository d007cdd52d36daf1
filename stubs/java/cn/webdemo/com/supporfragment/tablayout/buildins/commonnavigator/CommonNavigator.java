// Stand-in for MagicIndicator's CommonNavigator (...buildins.commonnavigator): a horizontally scrolling
// row of the adapter's title views with its indicator drawn beneath them; follows the pager's page.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Builds one title view per adapter entry in a row inside a horizontal scroll view, adding the
 * indicator first so the titles draw over it. After each layout it hands the title bounds to the
 * indicator. Page events then update the title states and the indicator, and scroll so that the
 * selected title sits at the pivot share of the width.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<Rect> mPositions = new ArrayList<>();
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private float mScrollPivotX = 0.5f;
    private int mSelected;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void notifyDataSetChanged() {
        mContent.removeAllViews();
        mTitleContainer.removeAllViews();
        mTitles.clear();
        mPositions.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            View view = (View) title;
            LinearLayout.LayoutParams lp = view.getLayoutParams() instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) view.getLayoutParams()
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.height = LayoutParams.MATCH_PARENT;
            mTitleContainer.addView(view, lp);
            mTitles.add(title);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mSelected = Math.max(0, Math.min(mSelected, count - 1));
        settle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mPositions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        if (positionOffset == 0f || position + 1 >= count) {
            mSelected = position;
            settle();
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Both titles are always told that the scroll runs left to right, unlike MagicIndicator,
        // which passes the real direction of the swipe.
        mTitles.get(position).onLeave(position, count, positionOffset, true);
        mTitles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
    }

    public void onPageSelected(int position) {
        mSelected = position;
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            settle();
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            settle();
        }
    }

    private void settle() {
        int count = mTitles.size();
        if (mSelected >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == mSelected) {
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(mSelected, 0f, 0);
        }
        if (mSelected < mPositions.size()) {
            mScrollView.smoothScrollTo(mPositions.get(mSelected).centerX() - (int) (getWidth() * mScrollPivotX), 0);
        }
    }
}
