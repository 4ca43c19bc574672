package com.lorrenia.glidesdk.transform.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.lorrenia.glidesdk.transform.RectCropTransformation;

/**
 * Crops the region given as fractions of the source size (as RectCropTransformation does) and
 * darkens it with a vertical gradient, clear at the top and half-black at the bottom, so that text
 * laid over the image stays readable.
 */
public class GradientTransformation extends RectCropTransformation {

    public GradientTransformation(Context context, float left, float top, float right, float bottom) {
        super(context, left, top, right, bottom);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, outHeight, Color.TRANSPARENT,
                Color.argb(128, 0, 0, 0), Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, outWidth, outHeight, paint);
        return bitmap;
    }
}
