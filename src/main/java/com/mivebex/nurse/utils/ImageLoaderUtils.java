/*
 * Supplies images to the XPopup viewer: loadImage draws one into a view and getImageFile fetches
 * it as a cached file.
 */
package com.mivebex.nurse.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.mivebex.nurse.R;

import java.io.File;

/**
 * Image loader of the XPopup image viewer, through Glide at full size.
 */
public class ImageLoaderUtils implements XPopupImageLoader {

    @Override
    public void loadImage(int position, Object url, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.imgplacehodel_image).override(Target.SIZE_ORIGINAL))
                .into(imageView);
    }

    @Override
    public File getImageFile(Context context, Object uri) {
        try {
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
