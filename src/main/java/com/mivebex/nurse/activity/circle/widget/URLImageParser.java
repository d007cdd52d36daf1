/*
 * Returns a square placeholder of mSize at once and lets Glide fetch the bitmap in the background.
 * When the bitmap arrives, its height is scaled to mSize with the aspect ratio kept, it is stored
 * inside the placeholder, and the TextView's text is set again so the text is laid out with the
 * new width.
 */
package com.mivebex.nurse.activity.circle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 文字里的网络小图: 先返回占位Drawable(高=字号), Glide加载完成后按比例画出图片并刷新TextView
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView mTextView;
    private final Context mContext;
    private final int mSize;

    public URLImageParser(TextView textView, Context context, int size) {
        mTextView = textView;
        mContext = context;
        mSize = size;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // The square bounds reserve one line-height of blank space until the bitmap arrives.
        urlDrawable.setBounds(0, 0, mSize, mSize);
        Glide.with(mContext).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Width follows the ratio: with mSize 40 and a 300×150 bitmap, 40*300/150 = 80, so
                // the bounds become 80×40. A zero height falls back to a square.
                int width = resource.getHeight() > 0 ? mSize * resource.getWidth() / resource.getHeight() : mSize;
                urlDrawable.drawable = new BitmapDrawable(mContext.getResources(), resource);
                urlDrawable.drawable.setBounds(0, 0, width, mSize);
                urlDrawable.setBounds(0, 0, width, mSize);
                // Setting the same text again makes the TextView lay out and draw the image with
                // its new bounds.
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends Drawable {
        /**
         * Stays null until the load finishes, so draw paints nothing before then.
         */
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
