/*
 * Reports the foreground activity, whether the app is in front, and a count.
 */
package com.mivebex.nurse.utils.interfaceIml;

import android.app.Activity;

public interface ActivityState {


    /**
     * 获取前台的Activity
     */
    Activity current();


    /**
     * 判断app是否在前台
     */
    boolean isFront();

    int count();
}
