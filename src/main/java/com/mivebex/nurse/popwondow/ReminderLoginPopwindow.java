/*
 * Shows a centered consent popup, inflated from layout_reminlogin_pop, with two link texts and
 * agree and decline buttons. onCreate finds the four TextViews and wires them. Each link starts
 * WebLongSaveActivity with a title and a web_url extra. Decline only dismisses. Agree dismisses,
 * records true under ConfigUtils.agreelogin through SPUtils, and then calls the onclickImL
 * callback passed to the constructor.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

public class ReminderLoginPopwindow extends CenterPopupView {
    private Context context;
    private onclickImL monclickImL;

    /**
     * The callback is stored without a null check and is invoked on every agree click, so a
     * non-null implementation must be passed here.
     */
    public ReminderLoginPopwindow(@NonNull Context context, onclickImL monclickImL) {
        super(context);

        this.context = context;
        this.monclickImL = monclickImL;
    }

    TextView noagree, agree;

    private TextView yinsizhengce, yonghuxieyi;

    @Override
    protected void onCreate() {
        super.onCreate();

        noagree = (TextView) findViewById(R.id.noagree);
        agree = (TextView) findViewById(R.id.agree);
        yinsizhengce = (TextView) findViewById(R.id.yinsizhengce);
        yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);

        yinsizhengce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                //隐私政策
                Intent intent = new Intent(context, WebLongSaveActivity.class);
                intent.putExtra("title", "隐私政策");
                // Concatenating with an empty string turns the API value into a String for the
                // extra; a null value would arrive as the text "null".
                intent.putExtra("web_url", "" + HttpManageApi.privacyApi);
                // NEW_TASK is needed because the stored context is only typed as Context, and
                // starting an activity from a non-Activity context without this flag fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        yonghuxieyi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                //用户协议
                Intent intent = new Intent(context, WebLongSaveActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("web_url", "" + HttpManageApi.useragreementApi);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        noagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The flag is written after dismissing but before the callback, so code run from
                // agree() can already read it as true.
                SPUtils.put(context, ConfigUtils.agreelogin, true);
                monclickImL.agree();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_reminlogin_pop;
    }

    public interface onclickImL {
        void agree();
    }
}
