/*
 * Gives each indexed item's start point and its size as Points.
 */
package com.mivebex.nurse.utils.glideUtil.widget;

import android.graphics.Point;

public interface LayoutHelper {
    Point getCoordinate(int index);

    Point getSize(int index);
}
