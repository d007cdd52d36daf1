// Stand-in for OkGo (com.lzy.okgo): saves a download to destFileDir/destFileName, reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onStart(Request<File, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /**
     * Unlike OkGo, no default folder or file name is chosen when one is missing, and each Progress
     * carries only fraction and totalSize.
     */
    public File convertResponse(okhttp3.Response response) throws IOException {
        Handler main = new Handler(Looper.getMainLooper());
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    main.post(progress((float) done / total, total));
                }
            }
        }
        if (total <= 0) {
            main.post(progress(1f, done));
        }
        return file;
    }

    private Runnable progress(float fraction, long totalSize) {
        final Progress p = new Progress();
        p.fraction = fraction;
        p.totalSize = totalSize;
        return () -> downloadProgress(p);
    }
}
