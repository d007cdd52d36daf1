/*
 * Shows toasts with ActivityLifecycleCallbacks.sAppContext and can be called from any thread:
 * main-thread calls show at once and other threads post to the main looper.
 */
package com.mivebex.nurse.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts without a caller context: shown with the application context, on the main thread.
 */
public class ToastUtil {

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        // Drops the toast without notice while the application context is unset.
        if (ActivityLifecycleCallbacks.sAppContext == null) {
            return;
        }
        // A Toast needs a Looper thread, so a call from a worker thread, such as an io callback,
        // is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ActivityLifecycleCallbacks.sAppContext, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ActivityLifecycleCallbacks.sAppContext, message, duration).show();
                }
            });
        }
    }
}
