// Stand-in for MagicIndicator's LinePagerIndicator (...commonnavigator.indicators): a rounded line at the
// bottom under the selected title, as wide as the title or (MODE_EXACTLY) a fixed width centred on it,
// sliding to the next title as the pager scrolls.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;
import java.util.List;

import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Keeps the page position and offset from the navigator and, on draw, moves a rounded bar at the
 * bottom edge from the current title toward the next by the interpolated offset; modes other than
 * MODE_EXACTLY span the title's bounds, MODE_EXACTLY a fixed width centred on it.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private int mMode;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors;
    private List<Rect> mPositions;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        mPositions = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions == null || mPosition >= mPositions.size()) {
            return;
        }
        Rect current = mPositions.get(mPosition);
        Rect next = mPositions.get(Math.min(mPosition + 1, mPositions.size() - 1));
        float left = current.left;
        float right = current.right;
        float nextLeft = next.left;
        float nextRight = next.right;
        if (mMode == MODE_EXACTLY) {
            left = current.exactCenterX() - mLineWidth / 2;
            right = left + mLineWidth;
            nextLeft = next.exactCenterX() - mLineWidth / 2;
            nextRight = nextLeft + mLineWidth;
        }
        mLineRect.left = left + (nextLeft - left) * mStartInterpolator.getInterpolation(mOffset);
        mLineRect.right = right + (nextRight - right) * mEndInterpolator.getInterpolation(mOffset);
        mLineRect.bottom = getHeight();
        mLineRect.top = mLineRect.bottom - mLineHeight;
        if (mColors != null && !mColors.isEmpty()) {
            // Takes one colour per page with no blending, unlike MagicIndicator, which mixes the
            // current and next colours by the scroll offset.
            mPaint.setColor(mColors.get(mPosition % mColors.size()));
        }
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
