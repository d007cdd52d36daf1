package com.mivebex.nurse.utils.glideUtil.progress;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point of Glide requests (the generated GlideApp API is not built here).
 */
public final class GlideApp {

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
