package com.mivebex.nurse.activity.questionsheet.widget;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * Page transformer for a ViewPager. Position is the page's offset from the centred page: 0 is
 * centred, -1 is one full page to the left and 1 is one full page to the right.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.85f;
  private static final float MIN_ALPHA = 0.5f;

  @Override
  @SuppressLint("NewApi")
  public void transformPage(View view, float position) {
    int pageWidth = view.getWidth();
    int pageHeight = view.getHeight();
    Log.e("TAG", view + " , " + position);

    if (position < -1) { // [-Infinity,-1)
      // This page is way off-screen to the left. 此时View移到左边不可见
      view.setAlpha(0);

    } else if (position <= 1) { // [-1,1]
      // Modify the default slide transition to shrink the page as well
      float scaleX = Math.max(MIN_SCALE, 1 - Math.abs(position));

      // The scale bottoms out at MIN_SCALE once |position| reaches 0.15. For example, at position
      // 0.1 the scale is 0.9, so each margin is 5% of the page size.
      float vertMargin = pageHeight * (1 - scaleX) / 2;
      float horzMargin = pageWidth * (1 - scaleX) / 2;

      // Shift the scaled page so that neighbouring pages overlap a little
      if (position < 0) {
        view.setTranslationX(horzMargin - vertMargin / 2);
      } else {
        view.setTranslationX(-horzMargin + vertMargin / 2);
      }

      // Scale the page down (between MIN_SCALE and 1) 设置该View的缺放大小
      view.setScaleX(scaleX);
      // Alpha follows the scale from 0.5 to 1. At scale 0.9 it is 0.5 + (0.05 / 0.15) * 0.5, which
      // is about 0.67.
      view.setScaleY(scaleX);

      // Fade the page relative to its size.
      //缩放设置的Alpha 最小0.5 最大1.0
      view.setAlpha(MIN_ALPHA + (scaleX - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

    } else { // (1,+Infinity]
      // This page is way off-screen to the right.
      // 此时View移到右边不可见
      view.setAlpha(0);
    }
  }
}
