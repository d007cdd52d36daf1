/*
 * Registers this device's push alias, or a single tag, with JPush. Each call takes a new sequence
 * number, which JPush returns in its result callback to match the request.
 */
package com.mivebex.nurse.utils;

import android.content.Context;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class JPushUtils {
    /**
     * Incremented before each use, so the first request gets 1.
     */
    private static int sSequence;

    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, ++sSequence, alias);
    }

    public static void setTag(Context context, String tag) {
        JPushInterface.setTags(context, ++sSequence, Collections.singleton(tag));
    }
}
