/*
 * A GridView that measures every row and takes their total height, so it shows all items at once
 * instead of scrolling inside a limited height.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GrapeGridView extends GridView {

    public GrapeGridView(Context context) {
        super(context);
    }

    public GrapeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec has for size; with AT_MOST and
        // that huge limit the grid lays out all rows and reports their full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
