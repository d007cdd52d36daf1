/*
 * Centered action menu for a single comment: each of six rows reports a fixed code from 1 to 6 to
 * an OnChilckContentListener and then dismisses the menu. Row visibility depends on two stored
 * values. When the stored admin flag equals "1", view1 is shown and ll_options_2 keeps its layout
 * visibility. Otherwise both are shown only when toUserId matches the stored user_id. setmListener
 * must be called before any row is tapped.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

public class CommentManagerPopWindow extends CenterPopupView {

    private Context mContext;
    private OnChilckContentListener mListener;
    /**
     * Compared with the stored user_id in onCreate; it must be non-null because equals is called
     * on it in the non-admin branch.
     */
    private String toUserId; //评论人对应的用户ID

    public OnChilckContentListener getmListener() {
        return mListener;
    }

    public void setmListener(OnChilckContentListener mListener) {
        this.mListener = mListener;
    }

    public CommentManagerPopWindow(@NonNull Context context, String toUserId) {
        super(context);
        mContext = context;
        this.toUserId = toUserId;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_comment_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RelativeLayout r1 = (RelativeLayout) findViewById(R.id.rl_reply_layout);
        RelativeLayout r2 = (RelativeLayout) findViewById(R.id.rl_copy_layout);
        RelativeLayout r3 = (RelativeLayout) findViewById(R.id.rl_sixin_layout);
        RelativeLayout r4 = (RelativeLayout) findViewById(R.id.rl_jubao_layout);
        RelativeLayout r5 = (RelativeLayout) findViewById(R.id.rl_edit_layout);
        RelativeLayout r6 = (RelativeLayout) findViewById(R.id.rl_delete_layout);
        View view1 = (View) findViewById(R.id.view1);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_options_2);
        // The admin test runs first, so admins skip the ownership comparison entirely and
        // ll_options_2 is left as the layout defines it for them.
        if (SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")) {
            view1.setVisibility(View.VISIBLE);
        } else {
            // For example, toUserId "42" with stored user_id "42" shows both views; any other
            // stored id hides both with GONE, which also removes the space they take.
            if (this.toUserId.equals(SPUtils.get(mContext, ConfigUtils.user_id, ""))) {
                linearLayout.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
        }
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The codes follow the rows: 1 rl_reply_layout, 2 rl_copy_layout, 3
                // rl_sixin_layout, 4 rl_jubao_layout, 5 rl_edit_layout, 6 rl_delete_layout; the
                // listener tells the rows apart only by these numbers, so changing them changes
                // what each row does.
                mListener.onchilck(1);
                dismiss();
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onchilck(2);
                dismiss();
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onchilck(3);
                dismiss();
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onchilck(4);
                dismiss();
            }
        });
        r5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onchilck(5);
                dismiss();
            }
        });
        r6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onchilck(6);
                dismiss();
            }
        });

    }

    /**
     * Receives the code of the tapped row, 1 to 6 as wired in onCreate, just before the menu
     * dismisses.
     */
    public interface OnChilckContentListener {
        void onchilck(int i);


    }
}
