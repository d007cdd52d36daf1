// Stand-in for jimlib's LogUtils (cn.webdemo.com.jimlib.takevideo.utils): debug logging.
package cn.webdemo.com.jimlib.takevideo.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
