/*
 * A numeric EditText limited to six characters that draws its own row of six rounded boxes, one
 * digit per box, in place of the normal text and background. The caret is held at the end, so
 * digits can only be added or removed at the right. Each text change redraws the boxes and, when a
 * listener is set, reports the text, plus a completion call when all six are present.
 */
package com.mivebex.nurse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框: 六个方框, 每格一位
 */
@SuppressLint("AppCompatCustomView")
public class SeparatedEditText extends EditText {

    private static final int COUNT = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Gap between boxes, 8dp.
     */
    private float mSpacing;
    private TextChangedListener mTextChangedListener;

    public interface TextChangedListener {
        void textChanged(CharSequence result);

        void textCompleted(CharSequence result);
    }

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = 8 * density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter keeps the text length between 0 and 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
    }

    public void setTextChangedListener(TextChangedListener listener) {
        mTextChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no fixed height, the view is at least one box width tall: 300px wide with 16px gaps
        // gives (300 - 80) / 6 = 36px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int box = (int) ((getMeasuredWidth() - mSpacing * (COUNT - 1)) / COUNT);
            setMeasuredDimension(getMeasuredWidth(), Math.max(box, getMeasuredHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = (getWidth() - mSpacing * (COUNT - 1)) / COUNT;
        // Box height is the box width, capped at the view height; the row is centered vertically.
        float size = Math.min(box, getHeight());
        float top = (getHeight() - size) / 2f;
        CharSequence text = getText();
        int len = text == null ? 0 : text.length();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < COUNT; i++) {
            float left = i * (box + mSpacing);
            // A one-pixel inset on each side keeps the outline off the view's edges.
            mRect.set(left + 1, top + 1, left + box - 1, top + size - 1);
            // The box at index len, the next one to fill, is highlighted while focused; with all
            // six filled, none is.
            mBoxPaint.setColor(i == len && isFocused() ? Color.parseColor("#F24949") : Color.parseColor("#CCCCCC"));
            canvas.drawRoundRect(mRect, 6, 6, mBoxPaint);
            if (i < len) {
                // Each digit is centered in its box, with the baseline shifted by half of ascent
                // plus descent.
                canvas.drawText(String.valueOf(text.charAt(i)), mRect.centerX(),
                        mRect.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int len = length();
        // Moves any caret or selection back to the end; the check skips setSelection when it is
        // already there, since setSelection calls back into this method.
        if (selStart != len || selEnd != len) {
            setSelection(len);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Needed because the digits are drawn by onDraw, not by the normal text layout.
        invalidate();
        if (mTextChangedListener == null) {
            return;
        }
        mTextChangedListener.textChanged(text);
        // textCompleted follows textChanged in the same call whenever the text reaches six
        // characters.
        if (text.length() == COUNT) {
            mTextChangedListener.textCompleted(text);
        }
    }
}
