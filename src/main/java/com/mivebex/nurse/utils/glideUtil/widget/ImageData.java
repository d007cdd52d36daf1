/*
 * Serializable image record holding a URL, text, real size, and the start position and size that
 * from() copies out of a LayoutHelper.
 */
package com.mivebex.nurse.utils.glideUtil.widget;

import android.graphics.Point;

import java.io.Serializable;

public class ImageData implements Serializable {
    public String url;
    public String text;
    public int realWidth;
    public int realHeight;
    public int startX;
    public int startY;
    public int width;
    public int height;

    public ImageData(String url) {
        this.url = url;
    }

    /**
     * Fills the passed data, not this object, and returns it; a null data or helper, or a null
     * point, leaves those fields unchanged.
     */
    public ImageData from(ImageData data, LayoutHelper helper, int index) {
        if (data != null && helper != null) {
            Point p = helper.getCoordinate(index);
            if (p != null) {
                data.startX = p.x;
                data.startY = p.y;
            }
            Point sizeP = helper.getSize(index);
            if (sizeP != null) {
                data.width = sizeP.x;
                data.height = sizeP.y;
            }
        }
        return data;
    }
}
