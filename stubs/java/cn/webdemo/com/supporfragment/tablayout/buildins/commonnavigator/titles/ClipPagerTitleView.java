// Stand-in for MagicIndicator's ClipPagerTitleView (...commonnavigator.titles): draws its text in the
// text colour, overlaid by the part of it in the clip colour that the selection covers (all when
// selected, none when not, sliding with the scroll). setmItemWidth fixes the width in px.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Draws its text centred in the text colour, then draws it again in the clip colour inside a
 * rectangle that covers mClipPercent of the width from the left or right edge. Selection gives
 * full cover and deselection none, while enter and leave set the share from the scroll offset.
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mTextColor;
    private int mClipColor;
    private int mItemWidth;
    private float mClipPercent;
    private boolean mLeftToRight;

    public ClipPagerTitleView(Context context) {
        super(context);
        mPaint.setTextSize(UIUtil.dip2px(context, 16));
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        invalidate();
    }

    public void setmItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mItemWidth > 0 ? mItemWidth
                : (int) mPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int height = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = (getWidth() - mPaint.measureText(mText)) / 2;
        float y = (getHeight() - fm.descent - fm.ascent) / 2;
        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y, mPaint);
        if (mClipPercent <= 0f) {
            return;
        }
        canvas.save();
        float clipWidth = getWidth() * mClipPercent;
        if (mLeftToRight) {
            canvas.clipRect(0, 0, clipWidth, getHeight());
        } else {
            canvas.clipRect(getWidth() - clipWidth, 0, getWidth(), getHeight());
        }
        mPaint.setColor(mClipColor);
        canvas.drawText(mText, x, y, mPaint);
        canvas.restore();
    }

    private void clip(float percent, boolean leftToRight) {
        mClipPercent = percent;
        mLeftToRight = leftToRight;
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clip(1f, true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clip(0f, true);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        clip(1f - leavePercent, !leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        clip(enterPercent, leftToRight);
    }
}
