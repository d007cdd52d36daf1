/*
 * Flow layout of tags. setAdapter adds one view per adapter item, preselects items whose matching
 * label entry has user_label "1", and makes each view toggle its selection on tap. mSelected holds
 * the selected positions. setDataBiao must be called before setAdapter to take effect. The maximum
 * is read on each tap, so it can be set at any time.
 */
package com.mivebex.nurse.utils.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivebex.nurse.bean.BiaoqianBeab;
import com.mivebex.nurse.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Flow layout of the adapter's tags; a tap toggles a tag's selection, up to the maximum count.
 * Labels the user already holds (user_label "1") start selected.
 */
public class TagMuilFlowLayout extends FlowLayout {
    private final Set<Integer> mSelected = new HashSet<>();
    private List<BiaoqianBeab.DataBean> mDataBiao;
    /**
     * A negative value, such as the default -1, means no limit.
     */
    private int mMaxSelectCount = -1;

    public TagMuilFlowLayout(Context context) {
        super(context);
    }

    public TagMuilFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
    }

    public void setDataBiao(List<BiaoqianBeab.DataBean> dataBiao) {
        mDataBiao = dataBiao;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(final TagAdapter adapter) {
        removeAllViews();
        // Clears positions left over from a previous adapter, since the same numbers now name new
        // views.
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            // Label entries are matched to adapter items by index. Preselected items count toward
            // the maximum.
            if (mDataBiao != null && i < mDataBiao.size() && "1".equals(mDataBiao.get(i).getUser_label())) {
                mSelected.add(i);
                view.setSelected(true);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true only if the position was selected, so one call both
                    // tests and deselects.
                    if (mSelected.remove(position)) {
                        view.setSelected(false);
                        adapter.unSelected(position, view);
                    } else if (mMaxSelectCount < 0 || mSelected.size() < mMaxSelectCount) {
                        mSelected.add(position);
                        view.setSelected(true);
                        adapter.onSelected(position, view);
                    }
                }
            });
            addView(view);
        }
    }
}
