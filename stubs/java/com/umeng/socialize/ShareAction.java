// Stand-in for UMeng share's ShareAction (com.umeng.socialize): no share app exists here, so a share is reported as cancelled unless a test has called setNextShareSucceeds(true) for the next one.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private static boolean nextShareSucceeds;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public static synchronized void setNextShareSucceeds(boolean succeeds) {
        nextShareSucceeds = succeeds;
    }

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        boolean succeeds;
        synchronized (ShareAction.class) {
            succeeds = nextShareSucceeds;
            nextShareSucceeds = false;
        }
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (succeeds) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
