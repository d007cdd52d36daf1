// Stand-in for jimlib's ThreadUtil (cn.webdemo.com.jimlib.utils): runs work on the UI thread.
package cn.webdemo.com.jimlib.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final ThreadUtil INSTANCE = new ThreadUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    public void runInUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
