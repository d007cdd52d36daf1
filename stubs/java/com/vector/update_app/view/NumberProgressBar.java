// Stand-in for update_app (com.vector.update_app): a bar drawn with its percent text riding at the reached end.
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float offset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes are ignored, and colours, sizes and the maximum of 100 are fixed here,
     * whereas the library reads them from attributes and offers setMax.
     */
    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        barHeight = 2 * dp;
        offset = 3 * dp;
        reachedPaint.setColor(0xFFFF3D00);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFFFF3D00);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        if (progress >= 0 && progress <= MAX) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) Math.ceil(textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        float textStart = Math.min(left + (right - left) * progress / MAX, right - textWidth);
        if (textStart - offset > left) {
            canvas.drawRect(left, cy - barHeight / 2, textStart - offset, cy + barHeight / 2, reachedPaint);
        }
        canvas.drawText(text, textStart, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        if (textStart + textWidth + offset < right) {
            canvas.drawRect(textStart + textWidth + offset, cy - barHeight / 4, right, cy + barHeight / 4, unreachedPaint);
        }
    }
}
