/*
 * ImageView that draws its drawable as a circle instead of the usual image drawing. The drawable
 * becomes a bitmap, is scaled to cover the circle's square, and is centred on the padded content
 * area. It is then used as the shader of a single drawCircle. The circle's diameter is the smaller
 * content side.
 */
package com.mivebex.nurse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 把图片居中裁剪后画在圆里
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Content size without padding; a zero or negative side makes toBitmap return null and
        // nothing is drawn.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bitmap = toBitmap(getDrawable(), w, h);
        if (bitmap == null) {
            return;
        }
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The larger ratio makes the bitmap cover the circle and crops its longer side. For
        // example, a 200 px circle over a 400x100 bitmap gives scale 2, so the bitmap becomes
        // 800x200.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Translating after scaling puts the scaled bitmap's centre on (cx, cy). For example, 800
        // px wide centred at cx 100 starts at x -300.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters past the bitmap's edges, which the covering scale keeps outside the
        // circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private static Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable == null || w <= 0 || h <= 0) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used as is.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size, or at the content size when they
        // report none, as a ColorDrawable does with -1.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}
