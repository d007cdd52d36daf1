/*
 * EditText that shows a clear icon as its right compound drawable only while it is focused and
 * holds text. Releasing a touch over the icon empties the text. updateClearIcon recomputes the
 * icon after construction, on focus changes and on text changes.
 */
package com.mivebex.nurse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容且获得焦点时右侧显示清除图标, 点击图标清空内容
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {

    /**
     * Kept in a field because the right slot is emptied whenever the icon is hidden.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 of getCompoundDrawables is the right drawable, as set in XML.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // For example, a 40 px text size gives a 48 px square icon.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        } else if (mClearDrawable.getBounds().isEmpty()) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Covers calls from superclass-constructor callbacks such as onTextChanged, which can run
        // before mClearDrawable is assigned.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = isFocused() && length() > 0;
        Drawable[] ds = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(ds[0], ds[1], show ? mClearDrawable : null, ds[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release, and only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area runs from the icon's left edge, less the drawable padding, to the
            // view's right edge. For example, width 600, right padding 20, icon 48 and drawable
            // padding 8 give x from 524 to 600.
            if (event.getX() > right - mClearDrawable.getBounds().width() - getCompoundDrawablePadding() && event.getX() < getWidth()) {
                // Emptying the text triggers onTextChanged, which hides the icon.
                setText("");
                // Consuming the release keeps the EditText from also handling it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }
}
