/*
 * from() takes the pattern and the chained setters change the separator and colours. format()
 * walks the pattern once and flushes each run of text in the colour of the side it was on.
 */
package com.mivebex.nurse.utils;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a pattern such as "a{b}c": text inside the separator pair gets innerColor, the rest
 * outerColor; the separators are dropped.
 */
public class ColorPhrase {
    private final String mPattern;
    /**
     * Only the first two characters are used, as opening and closing marks; a separator shorter
     * than two characters can make format() throw.
     */
    private String mSeparator = "{}";
    /**
     * Opaque ARGB; its RGB part equals CharacterParser's default colour string.
     */
    private int mInnerColor = 0xFFEF4D3F;
    private int mOuterColor = 0xFF000000;

    private ColorPhrase(CharSequence pattern) {
        mPattern = pattern.toString();
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    public ColorPhrase withSeparator(String separator) {
        mSeparator = separator;
        return this;
    }

    public ColorPhrase innerColor(int color) {
        mInnerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        mOuterColor = color;
        return this;
    }

    public CharSequence format() {
        SpannableStringBuilder out = new SpannableStringBuilder();
        StringBuilder part = new StringBuilder();
        boolean inner = false;
        for (char c : mPattern.toCharArray()) {
            // Any separator flushes the text collected so far; the opening mark then switches to
            // inner and the closing mark back to outer. Trace for "a{b}c": "a" goes out in outer,
            // "b" in inner, and "c" in outer at the final flush, giving "abc".
            if (c == mSeparator.charAt(0) || c == mSeparator.charAt(1)) {
                append(out, part, inner ? mInnerColor : mOuterColor);
                inner = c == mSeparator.charAt(0);
            } else {
                part.append(c);
            }
        }
        append(out, part, inner ? mInnerColor : mOuterColor);
        return out;
    }

    private static void append(SpannableStringBuilder out, StringBuilder part, int color) {
        int start = out.length();
        out.append(part);
        out.setSpan(new ForegroundColorSpan(color), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the buffer so the next run starts empty.
        part.setLength(0);
    }
}
