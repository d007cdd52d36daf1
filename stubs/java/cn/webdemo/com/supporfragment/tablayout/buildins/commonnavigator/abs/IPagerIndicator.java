// Stand-in for MagicIndicator's IPagerIndicator (...commonnavigator.abs): draws the selection mark
// from the title bounds the navigator provides.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPositionDataProvide(List<Rect> titleBounds);
}
