/*
 * Bottom sheet for one ActivityBean.DataBean. It shows the item's name and its activity and
 * purchase descriptions, and labels the share and purchase unlock rows. The share row opens
 * WebLongSaveActivity on the item's poster_html page, and the close icon dismisses the sheet.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.bean.ActivityBean;

public class AvtivityPopWindow extends BottomPopupView {
    ActivityBean.DataBean data;
    Context mContext;

    public AvtivityPopWindow(@NonNull Context context, ActivityBean.DataBean data) {
        super(context);
        this.mContext = context;
        this.data = data;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_shape_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout fenxiang_line = (LinearLayout) findViewById(R.id.fenxiang_line);
        LinearLayout shangpin_line = (LinearLayout) findViewById(R.id.shangpin_line);
        TextView goumaitxt = (TextView) findViewById(R.id.goumaitxt);
        TextView goumaiinfo = (TextView) findViewById(R.id.goumaiinfo);
        TextView mfristTxt = (TextView) findViewById(R.id.mfristTxt);
        TextView mDofristTxt = (TextView) findViewById(R.id.mDofristTxt);
        TextView id = (TextView) findViewById(R.id.xuekeid);
        // Prefixing "" converts each getter's result to a String, so a null field is displayed as
        // the text "null" rather than left empty.
        id.setText(""+data.getName());
        mfristTxt.setText("分享解锁");
        goumaitxt.setText("购买解锁");
        mDofristTxt.setText(""+data.getActivity_description());
        goumaiinfo.setText(""+data.getPurchase_description());
        fenxiang_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebLongSaveActivity.class);
                intent.putExtra("title", ""+data.getName());
                intent.putExtra("web_url", ""+data.getPoster_html());
                // Started without FLAG_ACTIVITY_NEW_TASK, so this relies on mContext being an
                // Activity; the sheet stays open behind the new screen.
                mContext.startActivity(intent);

            }
        });
        shangpin_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
