/*
 * Glide transformation that shrinks the source by the sampling factor, then blurs it with a
 * horizontal and then a vertical box blur of the given radius. The blurred bitmap is returned at
 * the reduced size. equals, hashCode and updateDiskCacheKey all derive from radius and sampling,
 * so Glide's caches treat instances with the same pair as one transformation.
 */
package com.mivebex.nurse.utils.glideUtil.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs the image: scaled down by sampling, then a box blur of the given radius.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.mivebex.nurse.BlurTransformation";
    private final int radius;
    /**
     * Divisor for both sides of the source; it must be nonzero, since transform divides by it.
     */
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1. For example, a 1000x750 source with sampling 4 gives
        // 250x187, and a source narrower than sampling still gives 1 pixel.
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass blurs each w-wide row and writes it transposed into tmp. The second pass
        // reads tmp as h-wide rows, which are the original columns, and transposes back into
        // pixels in w-wide order.
        blurRows(pixels, tmp, w, h);
        blurRows(tmp, pixels, h, w);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private void blurRows(int[] in, int[] out, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the row ends, and n counts only pixels inside it. For
                // example, radius 2 at x 0 averages columns 0 to 2, so n is 3, not 5.
                for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++, n++) {
                    int c = in[y * w + k];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make it
                    // negative for alpha of 128 and above.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Index x*h+y transposes: pixel (x, y) of the w-wide input lands at row x, column
                // y of the h-wide output.
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text carries both parameters, like equals, so disk-cached results of other
        // radius or sampling values are never reused.
        messageDigest.update((ID + "(radius=" + radius + ",sampling=" + sampling + ")").getBytes(Charset.forName("UTF-8")));
    }
}
