/*
 * LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller at a fixed speed
 * per pixel derived from screen density.
 */
package com.mivebex.nurse.utils.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical LinearLayoutManager whose smooth scrolls run at a fixed speed of 50 ms per inch.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * The one-argument LinearLayoutManager constructor gives vertical, non-reversed layout.
     */
    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 50 ms per inch divided by dots per inch. For example, at
                // 480 dpi a pixel takes about 0.104 ms, so 1000 pixels scroll in about 104 ms.
                return 50f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
