/*
 * A thin rounded bar showing counts out of a total: a gray track, a red part up to the combined
 * count of both values, and a green part drawn over it up to the right count alone.
 * setMaxErrRightCount stores the three numbers and redraws.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 做题进度条: 总数为底, 依次画出答对(绿)和答错(红)的部分
 */
public class SpringProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float maxCount;
    private float errCount;
    private float rightCount;

    public SpringProgressView(Context context) {
        super(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxErrRightCount(float maxCount, float errCount, float rightCount) {
        this.maxCount = maxCount;
        this.errCount = errCount;
        this.rightCount = rightCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height 4dp, 8px at density 2.
        int h = (int) (4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // With a zero or negative total only the track is drawn, which also avoids dividing by
        // zero.
        if (maxCount <= 0) {
            return;
        }
        // Example: total 10, right 3, err 2 on a 200px bar shows green 0–60, red 60–100 and gray
        // after that.
        float right = w * Math.min(rightCount, maxCount) / maxCount;
        // The sum is capped at the total so the red part never runs past the track.
        float err = w * Math.min(errCount + rightCount, maxCount) / maxCount;
        if (err > 0) {
            mPaint.setColor(Color.parseColor("#F24949"));
            mRect.set(0, 0, err, h);
            canvas.drawRoundRect(mRect, r, r, mPaint);
        }
        if (right > 0) {
            mPaint.setColor(Color.parseColor("#3CC37C"));
            mRect.set(0, 0, right, h);
            canvas.drawRoundRect(mRect, r, r, mPaint);
        }
    }
}
