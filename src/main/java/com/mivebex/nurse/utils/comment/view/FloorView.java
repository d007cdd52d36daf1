/*
 * Shows a SubComments list as stacked rows. setComments and setFactory must both be called before
 * init, or init throws NullPointerException. init clears the old rows first, so calling it again
 * after new comments rebuilds the list without duplicates.
 */
package com.mivebex.nurse.utils.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mivebex.nurse.utils.comment.bean.SubComments;

/**
 * The nested replies of a comment, one row each (built by the factory), inside a framed box.
 */
public class FloorView extends LinearLayout {
    private SubComments mComments;
    private SubFloorFactory mFactory;

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setComments(SubComments comments) {
        mComments = comments;
    }

    public void setFactory(SubFloorFactory factory) {
        mFactory = factory;
    }

    /**
     * The drawable becomes this view's background, which draws the frame.
     */
    public void setBoundDrawer(Drawable drawable) {
        setBackground(drawable);
    }

    public void init() {
        removeAllViews();
        for (int i = 0; i < mComments.size(); i++) {
            addView(mFactory.buildSubFloor(mComments.get(i), this));
        }
    }
}
