// Stand-in for MagicIndicator's ScaleTransitionPagerTitleView (...commonnavigator.titles): a
// SimplePagerTitleView drawn at full size when selected and smaller otherwise, scaling with the scroll.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * Scales from 0.75 to 1 with the scroll, so entering at 0.5 gives 0.875; unlike MagicIndicator's
 * version, its colour does not blend while scrolling.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    private void scale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        scale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        scale(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        scale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        scale(1f + (MIN_SCALE - 1f) * leavePercent);
    }
}
