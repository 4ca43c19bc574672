/*
 * A Glide bitmap transformation that cuts out a fractional rectangle of the source image and
 * stretches it to fill the requested output size.
 */
package com.lorrenia.glidesdk.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RectCropTransformation extends BitmapTransformation {


    /**
     * The edges are fractions of the source width and height, so 0 to 1 covers the whole image.
     */
    protected RectF cropRect;

    public RectCropTransformation(Context context, float left, float top, float right,
                                  float bottom) {
        this(context, new RectF(left, top, right, bottom));
    }

    public RectCropTransformation(Context context, RectF rect) {
        cropRect = rect;
    }

    /**
     * 按cropRect（相对于原图宽高的比例）截取原图区域，并缩放到输出尺寸
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                               int outHeight) {
        if (toTransform == null) {
            return null;
        }

        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP,
            BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // For example, a 1000x800 source with cropRect (0.1, 0.2, 0.6, 0.7) gives Rect(100, 160,
        // 600, 560). That rectangle is then stretched to outWidth by outHeight, whatever the
        // aspect ratio.
        Rect rect = new Rect((int) (toTransform.getWidth() * cropRect.left),
            (int) (toTransform.getHeight() * cropRect.top),
            (int) (toTransform.getWidth() * cropRect.right),
            (int) (toTransform.getHeight() * cropRect.bottom));

        RectF rectF = new RectF(0, 0, outWidth, outHeight);
        canvas.drawBitmap(toTransform, rect, rectF, paint);

        return bitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key combines the class name with the hash of the rect, so crops with equal edges
        // share a disk cache entry and different crops do not.
        messageDigest
            .update((getClass().getName() + cropRect.hashCode()).getBytes());
    }
}
