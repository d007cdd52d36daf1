/*
 * Styles the status bar and makes room for it. setColor paints the bar a darkened color,
 * setStatusBarTranslucent makes it transparent with content drawn beneath it and dark or light
 * icons, and getStatusBarHeight with setMargin pushes a header below the bar.
 */
package com.mivebex.nurse.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag set, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // alpha darkens rather than sets opacity: each channel is scaled by 1 - alpha/255. Alpha 0
        // keeps the color and 255 gives black; alpha 51 turns a channel of 200 into 200 * 0.8 +
        // 0.5, which becomes 160.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5)));
    }

    /**
     * Same result as setColor.
     */
    public static void setColorForSwipeBack(Activity activity, int color, int alpha) {
        setColor(activity, color, alpha);
    }

    public static void setStatusBarTranslucent(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(activity, dark);
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE draws content under the status bar. The call
        // replaces every system UI flag on the decor view, and dark adds LIGHT_STATUS_BAR for dark
        // icons.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        activity.getWindow().getDecorView().setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension and returns 0 when it is missing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setMargin(Activity activity, View header) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        // Adds to the existing top margin, so a second call on the same header adds the height
        // again. The cast requires margin-capable layout params.
        lp.topMargin += getStatusBarHeight(activity);
        header.setLayoutParams(lp);
    }
}
