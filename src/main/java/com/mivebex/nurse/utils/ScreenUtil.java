/*
 * Thin wrappers over CommonUtil's dp and px conversion and screen width, so their results,
 * rounding included, match CommonUtil exactly.
 */
package com.mivebex.nurse.utils;

import android.content.Context;

public class ScreenUtil {

    public static int getPxByDp(Context context, int dp) {
        return CommonUtil.dip2px(context, dp);
    }

    public static int getDpByPx(Context context, int px) {
        return CommonUtil.px2dip(context, px);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }
}
