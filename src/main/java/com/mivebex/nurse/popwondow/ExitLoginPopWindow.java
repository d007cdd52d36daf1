/*
 * Centered logout confirmation whose single button dismisses the popup, opens LoginActivity,
 * clears stored user data and posts ConfigUtils.ExitLogin on the activity-scoped event bus for
 * subscribers in that activity.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

public class ExitLoginPopWindow extends CenterPopupView {

    public Context mContext;
    public Button exitbuttom;

    public ExitLoginPopWindow(@NonNull Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_exitlogin_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        exitbuttom = (Button) findViewById(R.id.exitbuttom);
        exitbuttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is fixed: dismiss, start LoginActivity, clear user data, then post the
                // event.
                dismiss();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                SPUtils.clearUserData(mContext);
                // The cast requires the popup to be built from an Activity context; otherwise it
                // throws here, after the user data has already been cleared and LoginActivity
                // started.
                EventBusActivityScope.getDefault((Activity) mContext).post(ConfigUtils.ExitLogin);

            }
        });
    }
}
