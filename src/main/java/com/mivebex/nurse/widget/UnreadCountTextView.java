/*
 * A TextView of white centered text on a red rounded background, at least 18dp in each direction.
 */
package com.mivebex.nurse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数: 红色圆底白字
 */
@SuppressLint("AppCompatCustomView")
public class UnreadCountTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnreadCountTextView(Context context) {
        this(context, null);
    }

    public UnreadCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#F24949"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        // setMinWidth/setMinHeight set TextView's own limits and setMinimumWidth/setMinimumHeight
        // set View's; both are set.
        setMinimumWidth(size);
        setMinimumHeight(size);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the shorter side makes a circle when square and a pill when the text
        // widens the view.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, mPaint);
        // Background first, then the text on top of it.
        super.onDraw(canvas);
    }
}
