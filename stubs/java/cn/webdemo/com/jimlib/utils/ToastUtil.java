// Stand-in for jimlib's ToastUtil (cn.webdemo.com.jimlib.utils): short toasts.
package cn.webdemo.com.jimlib.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void shortToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
