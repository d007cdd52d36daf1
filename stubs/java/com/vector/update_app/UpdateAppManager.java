// Stand-in for update_app (com.vector.update_app): downloads the apk through the bean's HttpManager.
package com.vector.update_app;

import android.content.Context;

import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateAppManager {
    /**
     * Unlike update_app, no DownloadService starts and no notification shows; the bean's
     * HttpManager downloads directly, and this code installs nothing itself.
     */
    public static void download(Context context, UpdateAppBean bean, final DownloadService.DownloadCallback callback) {
        File target = new File(bean.getTargetPath());
        bean.getHttpManager().download(bean.getApkFileUrl(), target.getParent(), target.getName(), new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onProgress(float progress, long total) {
                if (total != max) {
                    max = total;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(File file) {
                if (callback.onFinish(file)) {
                    callback.onInstallAppAndAppOnForeground(file);
                }
            }

            @Override
            public void onBefore() {
                callback.onStart();
            }
        });
    }
}
