/*
 * Each method wraps the text in a SpannableString and sets spans from start (inclusive) to end
 * (exclusive); the three-argument form uses a fixed default colour string.
 */
package com.mivebex.nurse.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Span helpers: colour (and shrink) the characters from start to end of a text.
 */
public class CharacterParser {

    public static SpannableString getSpannable(String text, int start, int end) {
        return getSpannable(text, start, end, "#ef4d3f");
    }

    public static SpannableString getSpannable(String text, int start, int end, String color) {
        SpannableString span = new SpannableString(text);
        // Needs 0 <= start <= end <= text length, or setSpan throws; an unparsable color string
        // makes Color.parseColor throw IllegalArgumentException. Example: for text "Score 90",
        // start 6 and end 8 colour "90".
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getSpannableColorSize(String text, int start, int end, String color) {
        SpannableString span = getSpannable(text, start, end, color);
        // 0.8f draws the same range at 80% of the surrounding text size.
        span.setSpan(new RelativeSizeSpan(0.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
