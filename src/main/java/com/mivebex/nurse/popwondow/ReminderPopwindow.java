/*
 * Shows a centered agreement popup, inflated from layout_reminder_pop. Its link texts open the
 * privacy and user agreement pages in WebLongSaveActivity, and its two buttons decide whether the
 * app continues. Declining ends the whole process with System.exit(0). Agreeing dismisses the
 * popup, stores true under ConfigUtils.agree through SPUtils, and then calls the constructor's
 * onclickImL callback. It differs from the login reminder only in its layout, its preference key
 * and its decline action.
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

public class ReminderPopwindow extends CenterPopupView {

    private Context context;
    private onclickImL monclickImL;

    public ReminderPopwindow(@NonNull Context context, onclickImL monclickImL) {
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
                intent.putExtra("web_url", "" + HttpManageApi.privacyApi);
                // Required because context is only typed as Context; starting an activity from a
                // non-Activity context without NEW_TASK throws.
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

                // Ends the process at once without dismissing, so no callback runs and the agree
                // flag stays unset.
                System.exit(0);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Stored before agree() is called, so the callback already sees the flag set.
                SPUtils.put(context, ConfigUtils.agree, true);

                monclickImL.agree();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_reminder_pop;
    }

    public interface onclickImL {
        void agree();
    }
}
