/*
 * Holds two child TextViews, the content and a toggle below it. setText colors the content from
 * is_del, so setIs_del must come before setText to affect it. Each update lifts the line limit,
 * then after layout shows the toggle only for text longer than five lines and applies the limit
 * when folded. Content taps go to onClickStateChange; toggle taps flip the state, rerun update and
 * call onExpandStateChanged.
 */
package com.mivebex.nurse.utils.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Comment text folded to five lines with a "全文"/"收起" toggle; a deleted comment (is_del "1")
 * is shown grey.
 */
public class MyExpendView extends LinearLayout {
    private static final int MAX_LINES = 5;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpanded);

        void onClickStateChange(View view);
    }

    private final TextView mContent;
    private final TextView mToggle;
    /**
     * True when unfolded; set by setText and flipped by the toggle.
     */
    private boolean mOpen;
    /**
     * Only "1" changes the look; any other value, null included, uses the normal color.
     */
    private String mIsDel;
    private OnExpandStateChangeListener mListener;

    public MyExpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(15);
        addView(mContent);
        mToggle = new TextView(context);
        mToggle.setTextColor(0xFF3D619A);
        mToggle.setVisibility(GONE);
        addView(mToggle);
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickStateChange(v);
                }
            }
        });
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpen = !mOpen;
                update();
                if (mListener != null) {
                    mListener.onExpandStateChanged(mOpen);
                }
            }
        });
    }

    public String getIs_del() {
        return mIsDel;
    }

    public void setIs_del(String isDel) {
        mIsDel = isDel;
    }

    public void setListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public void setText(String text, boolean open) {
        mOpen = open;
        // The color is read only here, so a later setIs_del shows only after the next setText.
        mContent.setTextColor("1".equals(mIsDel) ? 0xFF999999 : 0xFF333333);
        mContent.setText(text);
        update();
    }

    private void update() {
        // Removes the limit first, so the posted getLineCount counts the whole text and not the
        // capped lines.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mToggle.setText(mOpen ? "收起" : "全文");
        // Posting waits for the TextView to lay out the new text, because the line count is not
        // valid before layout.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // Seven lines while folded shows the toggle and caps the content at 5 lines; four
                // lines hides the toggle whatever the state.
                mToggle.setVisibility(mContent.getLineCount() > MAX_LINES ? VISIBLE : GONE);
                mContent.setMaxLines(mOpen ? Integer.MAX_VALUE : MAX_LINES);
            }
        });
    }
}
