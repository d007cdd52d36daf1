/*
 * Draws a vertical column of index letters and reports which letter the finger is over. The view's
 * height is split evenly among the letters; a touch maps its y position to one slot. A letter that
 * differs from the last reported one is highlighted, reported to the listener and shown in the
 * optional TextView. Lifting or cancelling the gesture clears the highlight and hides that
 * TextView.
 */
package com.mivebex.nurse.activity.circle.sortlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: 按下/滑动时回调当前字母, 并在setTextView给的TextView里显示它
 */
public class SideBar extends View {

    /**
     * 28 entries, ordered to match PinyinComparator: "↑" first, "#" last.
     */
    public static final String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter; -1 means none, so every index compares as a change.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Size is given in sp and converted with the display metrics, so the letters follow the
        // user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height; a 560 px view gives 20 px per letter.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#F24949") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // The centre of slot i is itemHeight * i + itemHeight / 2; subtracting (ascent +
            // descent) / 2, where ascent is negative, moves the baseline so the glyph sits
            // vertically centred there.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch y to a slot: y = 100 on a 560 px view gives 100 / 560 * 28 = 5, which is
        // "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            // Lifting or cancelling the gesture resets the highlight to -1, so touching the same
            // letter again reports it anew.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Fires only when the slot changes, so moving within one letter does not report it
                // again; indexes outside 0 to 27, such as from a finger dragged below the view,
                // are ignored.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so the later move and up events also reach this
        // view.
        return true;
    }
}
