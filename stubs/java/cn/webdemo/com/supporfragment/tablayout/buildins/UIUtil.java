// Stand-in for MagicIndicator's UIUtil (cn.webdemo.com.supporfragment.tablayout.buildins).
package cn.webdemo.com.supporfragment.tablayout.buildins;

import android.content.Context;

/**
 * Converts dp to rounded px, and reads the screen width, from the display metrics.
 */
public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
