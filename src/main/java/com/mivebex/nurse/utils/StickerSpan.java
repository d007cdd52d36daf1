/*
 * An ImageSpan with nothing added: it draws a drawable inside text at the given vertical
 * alignment, such as ALIGN_BOTTOM or ALIGN_BASELINE.
 */
package com.mivebex.nurse.utils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class StickerSpan extends ImageSpan {

    public StickerSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
