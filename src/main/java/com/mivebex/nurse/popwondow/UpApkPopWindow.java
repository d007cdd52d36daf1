/*
 * Shows a centered popup offering an app update described by an UpdateAppBean: the title names the
 * new version, and the body shows the package size and the update log. A type of "0" lets the user
 * dismiss the popup, while any other value hides the ignore button, making the update mandatory.
 * Confirming calls onlyDownload, which downloads the APK through UpdateAppManager using
 * HttpManagerService and swaps the buttons for a progress bar. When installation is ready, the
 * popup dismisses itself and posts "installapk" on the activity-scoped EventBus.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.core.CenterPopupView;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.view.NumberProgressBar;
import com.mivebex.nurse.R;
import com.mivebex.nurse.httpManage.HttpManagerService;

import java.io.File;

/**
 * Popup Window
 */
public class UpApkPopWindow extends CenterPopupView {
    /**
     * Set only by the three-argument constructor, and onCreate dereferences it, so the popup must
     * be built with that constructor.
     */
    private UpdateAppBean updateAppBean;
    private Context mContext;
    private TextView tv_title, tv_update_info;
    private Button btn_ok;
    private Button btn_ignore;
    private NumberProgressBar npb;
    /**
     * "0" marks an optional update; any other value is mandatory. It must be non-null, because
     * equals is called on it in onCreate and onError.
     */
    private String type="0";

    public UpApkPopWindow(@NonNull Context context) {
        super(context);
    }

    public UpApkPopWindow(@NonNull Context context, UpdateAppBean updateAppBean,String type) {
        super(context);
        this.updateAppBean = updateAppBean;
        // Kept for the download call and later cast to Activity for the EventBus post, so the
        // context passed in must be an Activity.
        this.mContext = context;
        this.type=type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_title = findViewById(R.id.tv_title);
        btn_ignore = findViewById(R.id.btn_ignore);
        tv_update_info = findViewById(R.id.tv_update_info);
        btn_ok = findViewById(R.id.btn_ok);
        npb = findViewById(R.id.npb);


        //init data
        tv_title.setText(String.format("是否升级到%s版本？", updateAppBean.getNewVersion()));
        // Example: a size of "12M" and a log of "fixes" give the size line, a blank line, then
        // "fixes". If both are empty, the text view is cleared.
        String updateInfo = "";
        if (!TextUtils.isEmpty(updateAppBean.getTargetSize())) {
            updateInfo = "新版本大小：" + updateAppBean.getTargetSize() + "\n\n";
        }
        if (!TextUtils.isEmpty(updateAppBean.getUpdateLog())) {
            updateInfo += updateAppBean.getUpdateLog();
        }
        tv_update_info.setText(updateInfo);
        if(type.equals("0")){
            btn_ignore.setVisibility(View.VISIBLE);
        }else{
            // For mandatory updates, the bean is also told to dismiss notification progress before
            // the ignore button is hidden.
            updateAppBean.dismissNotificationProgress(true);
            btn_ignore.setVisibility(View.GONE);
        }

        //set listener
        btn_ignore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onlyDownload();
            }
        });

    }
    public void onlyDownload() {
        // The target file path is the same on every download, under the external storage root.
        updateAppBean.setTargetPath(Environment.getExternalStorageDirectory().toString()+"/kaoyanhui/Download/kaoyanhui.apk");
        updateAppBean.setHttpManager(new HttpManagerService());
        UpdateAppManager.download(mContext, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                // Both buttons are hidden while downloading, so the user can neither restart the
                // download nor close the popup mid-way.
                npb.setVisibility(VISIBLE);
                btn_ok.setVisibility(GONE);
                btn_ignore.setVisibility(GONE);
            }

            @Override
            public void onProgress(float progress, long total) {
                // Progress is treated as a fraction and scaled to a percentage, e.g. 0.456 becomes
                // 46.
                npb.setProgress(Math.round(progress * 100));
            }

            @Override
            public void setMax(long total) {
            }

            @Override
            public boolean onFinish(File file) {
               npb.setVisibility(GONE);
                return true;
            }

            @Override
            public void onError(String msg) {
                npb.setVisibility(GONE);
                btn_ok.setVisibility(View.VISIBLE);
                // After a failure, the retry button always returns, but the ignore button returns
                // only for optional updates, matching onCreate.
                if(type.equals("0")){
                    btn_ignore.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                // The popup closes before the event is posted. The Activity cast relies on
                // mContext being an Activity.
                dismiss();
                EventBusActivityScope.getDefault((Activity) mContext).post("installapk");
                return true;
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_upapk;
    }


}
