// Stand-in for update_app (com.vector.update_app): the download service and its callback.
package com.vector.update_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no binder in this stub, so nothing can start a download through it, unlike
        // update_app's DownloadService, which returns a binder that starts the download.
        return null;
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void setMax(long total);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
