/*
 * Loads an image from a URL into this view through Glide. Every load overload ends in the
 * four-argument one, which builds RequestOptions from a placeholder, an optional transformation
 * and the fitCenter flag. It then starts the request with Glide.with(this), so the request follows
 * this view's lifecycle. Call fitCenter before load for it to affect that load.
 */
package com.mivebex.nurse.utils.glideUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivebex.nurse.utils.CommonUtil;

/**
 * ImageView that loads its image from a URL through Glide, with optional placeholder, rounded
 * corners or transformation.
 */
public class GlideImageView extends ImageView {
    /**
     * Set by fitCenter and never cleared, so once set it applies to every later load on this view.
     */
    private boolean mFitCenter;

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView fitCenter() {
        mFitCenter = true;
        return this;
    }

    public void load(String url) {
        load(url, 0, null);
    }

    public void load(String url, int placeholderRes) {
        load(url, placeholderRes, null);
    }

    /**
     * A radius of zero or less means no rounding. Otherwise radiusDp is passed through
     * CommonUtil.dip2px before building RoundedCorners.
     */
    public void load(String url, int placeholderRes, int radiusDp) {
        load(url, placeholderRes, radiusDp > 0
                ? new RoundedCorners(CommonUtil.dip2px(getContext(), radiusDp)) : null);
    }

    public void load(String url, int placeholderRes, BitmapTransformation transformation) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes);
        if (transformation != null) {
            // With fitCenter set, transforms applies FitCenter first and the given transformation
            // after it. Without it, only the given transformation runs.
            options = mFitCenter ? options.transforms(new FitCenter(), transformation) : options.transform(transformation);
        } else if (mFitCenter) {
            options = options.fitCenter();
        }
        Glide.with(this).load(url).apply(options).into(this);
    }
}
