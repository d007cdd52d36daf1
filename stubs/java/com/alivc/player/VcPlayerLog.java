// Stand-in for the Aliyun player's VcPlayerLog (com.alivc.player): error logging.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
