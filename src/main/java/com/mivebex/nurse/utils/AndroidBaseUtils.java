/*
 * Reads the app's own versionName and versionCode from PackageManager, builds a device name from
 * Build fields and keeps a stored random id.
 */
package com.mivebex.nurse.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public class AndroidBaseUtils {

    private static final String INSTALL_ID = "install_id";

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getAPPVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * No device id is read: a random id made once per install and kept with SPUtils.
     */
    public static String getIMEI(Context context) {
        String id = (String) SPUtils.get(context, INSTALL_ID, "");
        // The default "" means no id is stored yet, so the first call makes a UUID and saves it,
        // and later calls return that same saved value.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SPUtils.put(context, INSTALL_ID, id);
        }
        return id;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
