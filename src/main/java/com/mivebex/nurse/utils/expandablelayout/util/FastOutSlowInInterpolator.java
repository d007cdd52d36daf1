/*
 * Subclass of the support library's FastOutSlowInInterpolator that adds no behaviour of its own.
 */
package com.mivebex.nurse.utils.expandablelayout.util;

public class FastOutSlowInInterpolator extends android.support.v4.view.animation.FastOutSlowInInterpolator {
}
