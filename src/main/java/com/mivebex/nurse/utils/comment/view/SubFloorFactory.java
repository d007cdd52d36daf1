/*
 * Builds one TextView row per reply for FloorView.init, with 6 dp padding and a colored nickname.
 * A tap calls CommentListenter.onClickContentDialog with null and the reply; with a null listener,
 * taps do nothing.
 */
package com.mivebex.nurse.utils.comment.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.utils.comment.iml.CommentListenter;

/**
 * Builds the row of one nested reply ("nickname：content"); a tap opens the reply's menu.
 */
public class SubFloorFactory {
    private final CommentListenter mListener;

    public SubFloorFactory(CommentListenter listener) {
        mListener = listener;
    }

    public View buildSubFloor(final CommentBean.DataBean.HotBean.ReplyBean reply, ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        // Converts 6 dp by density and truncates: density 2.75 gives 16 px.
        int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextColor(0xFF333333);
        // A null nickname becomes the text "null" through concatenation, and String.valueOf in the
        // span length matches that same "null".
        SpannableStringBuilder text = new SpannableStringBuilder(reply.getNickname() + "：" + reply.getContent());
        // The span also covers the full-width colon; for nickname "Ann" it colors characters 0 to
        // 4.
        text.setSpan(new ForegroundColorSpan(0xFF3D619A), 0, String.valueOf(reply.getNickname()).length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickContentDialog(null, reply);
                }
            }
        });
        return row;
    }
}
