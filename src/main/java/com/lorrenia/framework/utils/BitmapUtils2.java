/*
 * Static helpers that create, scale, crop, blur, overlay, capture and encode Android Bitmaps, most
 * of them catching OutOfMemoryError rather than letting it reach the caller. Decoding from a path
 * or raw resource goes through decodeStreamSafe, or straight to BitmapFactory, and on failure
 * these methods return a 1x1 ALPHA_8 bitmap instead of null. Size-limited decoding first reads
 * only the image bounds, then picks inSampleSize through calcRawSampleSize and
 * calcPowerOfTwoSampleSize. scaleToMaxSide and centerCrop recycle the bitmap passed in once they
 * have a different one to return, so callers must stop using the argument when the returned object
 * differs.
 */
package com.lorrenia.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 关于生成和处理Bitmap图像的方法，都放到这里，保证OOM时 不crash
 */
public class BitmapUtils2 {

    /**
     * 回收Bitmap
     *
     * @param bitmap
     */
    public static void recycle(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored, so calling this twice on the same bitmap
        // is harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 转换成Drawable
     */
    public static Drawable toDrawable(Bitmap bm) {
        return new BitmapDrawable(bm);
    }

    /**
     * 等比例缩放bitmap，保存最长边为指定长度
     *
     * @param source
     * @param maxOriginalSidePixels
     * @return
     */
    public static Bitmap scaleToMaxSide(Bitmap source, final int maxOriginalSidePixels) {

        if (source == null) {
            return null;
        }

        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();

        // The longest side sets the factor: a 4000x3000 source with a limit of 1000 gives
        // 1000/4000 = 0.25 and a 1000x750 result.
        int maxOriginalSide = originalWidth > originalHeight ? originalWidth : originalHeight;
        // Bitmaps within the limit come back as the same object, so smaller images are never
        // enlarged and nothing is recycled.
        if (maxOriginalSide <= maxOriginalSidePixels) {
            // 尺寸已经合适了，不用放大
            return source;
        }

        float scaleX = ((float) maxOriginalSidePixels) / ((float) maxOriginalSide);
        // Using one factor for both axes keeps the aspect ratio.
        float scaleY = scaleX;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(source, 0, 0, originalWidth, originalHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The source is recycled only once a scaled copy exists; after an OutOfMemoryError the
        // unscaled source is returned, so the result can still exceed the limit.
        if (result != null) {
            recycle(source);
            return result;
        } else {
            return source;
        }
    }

    /**
     * 将bitmap对象保存到文件中
     *
     * @param bitmap
     * @param format
     * @param quality
     * @param file
     * @return
     */
    public static boolean saveToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        if (bitmap == null) {
            return false;
        }

        // A missing file is created first; false is returned if creation reports failure or
        // throws.
        if (!file.exists()) {
            try {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing content of the file.
            fos = new FileOutputStream(file);
            // The result of compress is returned, so false means the encoder did not write the
            // whole image.
            return bitmap.compress(format, quality, fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the return inside the try block.
            IoUtils.closeQuietly(fos);
        }
        // Reached only when opening the stream throws an IOException.
        return false;
    }

    /**
     * 将bitmap 转换成jpeg  格式的bytes数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        IoUtils.closeQuietly(baos);
        return data;
    }

    /**
     * 将bitmap 转换成png  格式的bytes数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] data = baos.toByteArray();
        IoUtils.closeQuietly(baos);
        return data;
    }

    /**
     * 将bitmap 转换成jpeg 格式的base64字符串
     *
     * @param bitmap
     * @return
     */
    public static String toBase64Jpeg(Bitmap bitmap) {
        byte[] data = toJpegBytes(bitmap);
        // Base64.DEFAULT wraps the output into lines of 76 characters with line terminators.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * 用指定矩阵变换bitmap
     *
     * @param source
     * @param matrix
     * @return
     */
    public static Bitmap transform(Bitmap source, Matrix matrix) {
        // Covers the whole source with filtering on; the source is left untouched and is not
        // recycled.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * 将图像资源垂直翻转
     *
     * @param source
     * @return
     */
    public static Bitmap flipVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        // A y factor of -1 mirrors top to bottom; createBitmap shifts the result back into
        // positive coordinates, so the output keeps the source's size.
        matrix.postScale(1, -1);   //镜像垂直翻转
        return transform(source, matrix);
    }

    /**
     * 将bitmap 进行矩阵缩放到指定比例
     *
     * @param bitmap
     * @param sx     横向的放大倍数
     * @param sy     纵向的放大倍数
     */
    public static Bitmap scale(Bitmap bitmap, float sx, float sy) {
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // For example sx 0.5 and sy 2 turn a 100x100 bitmap into 50x200; an OutOfMemoryError here
        // reaches the caller.
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * 对给定的View截图
     *
     * @param view
     * @return
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        view.clearFocus();
        // The size comes from the measured dimensions, so the view must have been measured;
        // RGB_565 has no alpha channel, so transparent areas come out black.
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // Shifting by the negative scroll offset puts the scrolled-to content at the bitmap's
        // origin, matching what the view shows.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bmp;
    }


    /**
     * 对Activity截图
     *
     * @param activity
     * @return
     */
    public static Bitmap captureActivity(Activity activity) {
        Bitmap bitmap = null;
        if (activity == null) {
            return null;
        }

        // Under low memory no capture is attempted and the caller gets null.
        if (DeviceUtils2.isLowMemory(activity)) {
            System.gc();
            return null;
        }

        try {
            View layout = activity.getWindow().getDecorView();
            try {
                // Building the drawing cache can throw at runtime; that case also yields null.
                layout.buildDrawingCache();
            } catch (RuntimeException e) {
                AppLog.error("ShotActivityBitMap exception", e);
                return null;
            }

            Rect frame = new Rect();
            layout.getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is taken as the status bar height, and those rows are
            // cut from the capture.
            int statusBarHeight = frame.top;

            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            layout.setDrawingCacheEnabled(true);
            Bitmap drawingCache = layout.getDrawingCache();
            // The crop below needs a cache at least as large as the display; otherwise null is
            // returned.
            if (drawingCache != null
                    && (drawingCache.getWidth() >= width && drawingCache.getHeight() >= height)) {
                // Crops from y = statusBarHeight: a 1080x1920 display with a 63-pixel status bar
                // gives a 1080x1857 bitmap.
                bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height
                        - statusBarHeight);
            } else {
                return null;
            }
            // Frees the cache once the copy has been made.
            layout.destroyDrawingCache();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }

        // Still null when an OutOfMemoryError struck before the copy was made.
        return bitmap;
    }


    /**
     * 先按downSample缩小再模糊，半径大于25或RenderScript失败时使用StackBlur
     */
    public static Bitmap blur(Context context, Bitmap bmp, int radius, int downSample, Bitmap.Config config) {
        Bitmap dst = null;
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            // Integer division sets the size, e.g. 1080x1920 with downSample 4 gives 270x480; a
            // downSample of 0 throws ArithmeticException, which is not caught here.
            dst = Bitmap.createBitmap(width / downSample,
                    height / downSample, config);
            Canvas canvas = new Canvas(dst);
            // Scaling the canvas lets the full-size source drawn at the origin exactly fill the
            // smaller target.
            canvas.scale(1.0f / downSample, 1.0f / downSample);

            Paint paint = new Paint();
            // Bitmap filtering smooths the downscaled pixels before blurring.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bmp, 0, 0, paint);


            // 25 is the largest radius RenderScript's intrinsic blur accepts, so larger radii go
            // straight to StackBlur.
            if (radius > 25) {
                try {
                    // Any exception is swallowed and dst stays the downscaled, unblurred bitmap.
                    dst = StackBlur.blur(dst, radius, true);
                } catch (Exception e) {

                }
            } else {
                // On API 23 and later BitmapBlurUtils is tried first; only RSRuntimeException
                // triggers the StackBlur fallback, and exceptions from that fallback are not
                // caught.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        dst = BitmapBlurUtils.blurBitmap(context, dst, radius);
                    } catch (RSRuntimeException e) {
                        dst = StackBlur.blur(dst, radius, true);
                    }

                } else {
                    try {
                        dst = StackBlur.blur(dst, radius, true);
                    } catch (Exception e) {

                    }
                }
            }

        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }

        // The result stays at the reduced size, so callers must scale it up themselves; it is null
        // if memory ran out before dst was created.
        return dst;
    }

    /**
     * 将第一个参数绘制到第二个上面，align代表对齐方式
     *
     * @param bitmap1 被绘制的元素
     * @param bitmap0 被绘制元素的边界
     * @param margin  四个边预留的空间，为0则紧贴边绘制
     * @param rightAlign 是否靠右对齐
     * @return 绘制完成的元素
     */
    public static Bitmap overlayAligned(Bitmap bitmap1, Bitmap bitmap0, int margin, boolean rightAlign) {
        // The output is a new ARGB_8888 bitmap the size of bitmap0; neither input is modified or
        // recycled.
        Bitmap newBmp = Bitmap.createBitmap(bitmap0.getWidth(), bitmap0.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(bitmap0, 0, 0, null);

        int l = 0, t = 0;

        // Both branches place the overlay margin pixels from the top: a 500-wide base, a 100-wide
        // overlay and margin 10 give (390, 10) when right-aligned and (10, 10) otherwise.
        if (rightAlign) {
            l = bitmap0.getWidth() - bitmap1.getWidth() - margin;
            t = margin;
        } else {
            l = margin;
            t = margin;
        }

        canvas.drawBitmap(bitmap1, l, t, null);
        return newBmp;
    }

    /**
     * 将第一个参数绘制到第二个上面，width和height代表放在居中的区域
     *
     * @param bitmap1
     * @param bitmap0
     * @param width
     * @param height
     * @param rightAlign
     * @return
     */
    public static Bitmap overlayWithMargins(Bitmap bitmap1, Bitmap bitmap0, int width, int height, boolean rightAlign) {
        Bitmap newBmp = Bitmap.createBitmap(bitmap0.getWidth(), bitmap0.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(bitmap0, 0, 0, null);

        int l = 0, t = 0;

        // height serves as the horizontal inset and width as the side of the target square: a
        // 600-wide base with width 100 and height 20 gives l = 480 when right-aligned, else 20.
        if (rightAlign) {
            l = bitmap0.getWidth() - width - height;
        } else {
            l = height;
        }
        // Centers the square vertically: a 400-high base with width 100 gives deltaH = 300 and t =
        // 150; if the square is at least as tall as the base, t falls back to height.
        int deltaH = bitmap0.getHeight() - width;
        if (deltaH > 0) {
            t = deltaH / 2;
        } else {
            t = height;
        }

        Rect fromRect = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        // Rect takes right and bottom, not a size. So the target box ends at (l + width, t + width),
        // spanning width from (l, t).
        Rect toRect = new Rect(l, t, l + width, t + width);

        // bitmap1 is stretched to fill the square, so a non-square bitmap1 is distorted.
        canvas.drawBitmap(bitmap1, fromRect, toRect, null);
        return newBmp;
    }


    /**
     * 计算raw图像缩放比例
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calcRawSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final double height = options.outHeight;
        final double width = options.outWidth;
        // reqHeight acts as a pixel budget: a 4000x3000 image with a budget of 1,000,000 gives
        // ceil(sqrt(12)) = 4.
        final int initialSize = reqHeight == -1 ? 1
                : (int) Math.ceil(Math.sqrt((width * height) / (double) reqHeight));
        // With reqWidth -1 the value 128 is used, and both axes are divided by reqWidth.
        final int minSideLength = reqWidth == -1 ? 128 : (int) Math.min(
                Math.floor(width / (double) reqWidth),
                Math.floor(height / (double) reqWidth));
        // The larger of the two candidates wins.
        if (minSideLength < initialSize) {
            return initialSize;
        }
        // Both -1 gives initialSize 1 and minSideLength 128, so 1; reqWidth -1 alone always ends
        // in initialSize, whether here or in the check above.
        if (reqHeight == -1 && reqWidth == -1) {
            return 1;
        } else if (reqWidth == -1) {
            return initialSize;
        } else {
            return minSideLength;
        }
    }

    /**
     * 计算2的指数形式的图像缩放比例
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calcPowerOfTwoSampleSize(final BitmapFactory.Options options, final int reqWidth,
                                                final int reqHeight) {
        final int raw = calcRawSampleSize(options, reqWidth, reqHeight);
        // Values up to 8 round up to a power of two (3 to 4, 5 to 8); larger ones round up to a
        // multiple of 8 (13 to 16, 17 to 24).
        if (raw <= 8) {
            int scaled = 1;
            while (scaled < raw) {
                scaled <<= 1;
            }
            return scaled;
        }
        return (raw + 7) / 8 * 8;
    }

    public static Bitmap createSafeBitmap(Bitmap source, final int offsetX, final int offsetY, final int originalWidth,
                                          final int originalHeight, Matrix matrix, final boolean flag) {
        Bitmap bmp = null;
        // A null or recycled source skips straight to the placeholder.
        if (source != null && !source.isRecycled()) {
            try {
                bmp = Bitmap.createBitmap(source, 0, 0, originalWidth, originalHeight, matrix, true);
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError the copy is retried once following a garbage
                // collection; a second failure leads to the placeholder.
                System.gc();
                try {
                    bmp = Bitmap.createBitmap(source, 0, 0, originalWidth, originalHeight, matrix, true);
                } catch (OutOfMemoryError e2) {
                    bmp = null;
                }
            } catch (Exception e) {
                bmp = null;
            }
        }
        // The 1x1 ALPHA_8 placeholder means the result is never null; failure shows only through
        // that size.
        return bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * 根据指定路径加载图片
     *
     * @param path 图片地址
     * @return 加载后的图片
     */
    public static Bitmap loadBitmap(final String path) {
        Bitmap bmp = null;
        if (FileUtils.exists(path)) {
            InputStream is = null;
            try {
                is = FileUtils.openInputStream(path);
                // decodeStreamSafe never returns null, so the placeholder below covers only a
                // missing file or an exception raised before decoding.
                bmp = decodeStreamSafe(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * 将文件转成bitmap并将bitmap转换成inSampleSize指定的大小
     *
     * @param path
     * @param inSampleSize
     * @return
     */
    public static Bitmap decodeFileSampled(final String path, final int inSampleSize) {
        Bitmap bmp = null;
        if (FileUtils.exists(path)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of each side, a sixteenth of the pixels.
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            try {
                bmp = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    // Retries with the same options after a garbage collection; a second failure
                    // leaves bmp null and yields the placeholder.
                    bmp = BitmapFactory.decodeFile(path, options);
                } catch (OutOfMemoryError e2) {
                }
            } catch (Exception e) {
            }
        }
        return bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * 将文件转成bitmap并将其转换成宽width高height画布范围内的图片
     *
     * @param path
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeFileScaled(final String path, final int width, final int height) {
        Bitmap bmp = null;
        if (FileUtils.exists(path)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // width*height is passed as the pixel budget with reqWidth -1: a 4000x3000 file and
            // 800x600 give sqrt(25) = 5, rounded to 8, so the decode is 500x375.
            options.inSampleSize = calcPowerOfTwoSampleSize(options, -1, width * height);
            // Cleared so that the second decode produces pixels rather than only bounds.
            options.inJustDecodeBounds = false;
            try {
                bmp = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    bmp = BitmapFactory.decodeFile(path, options);
                } catch (OutOfMemoryError e2) {
                }
            } catch (Exception e) {
            }
        }
        return bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * 读取原始资源并将它转换成bitmap
     *
     * @param res
     * @param id  指定的原始资源id
     * @return
     */
    public static Bitmap decodeRawResource(final Resources res, final int id) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            // Same pattern as loadBitmap: the stream is closed in finally, and the placeholder
            // covers an exception while opening the resource.
            bmp = decodeStreamSafe(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * 获取指定图片文件的宽高
     *
     * @return 一个包含2个元素的数组 , 0位对应width ,1位对应height
     */
    public static int[] getImageSize(String path) {
        // 只解码边界，获取宽高
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            LogUtils.verbose("", "" + e);
        }

        // BitmapFactory sets these to -1 when the file cannot be decoded, so callers should check
        // for non-positive values.
        final int width = opts.outWidth;
        final int height = opts.outHeight;

        return new int[]{width, height};
    }

    /**
     * 以RGB_565解码输入流，OOM时回收内存后重试，失败返回1x1占位图
     *
     * @param is
     * @return
     */
    public static Bitmap decodeStreamSafe(InputStream is) {
        Bitmap bmp = null;
        if (is != null) {
            BitmapFactory.Options opts = null;
            opts = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                bmp = BitmapFactory.decodeStream(is, null, opts);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    // Rewinds so the retry reads from the start; a stream without mark/reset
                    // support throws here, which is caught and ends in the placeholder.
                    is.reset();
                    bmp = BitmapFactory.decodeStream(is, null, opts);
                } catch (java.lang.OutOfMemoryError e2) {
                    bmp = null;
                } catch (Exception ex) {
                }
            } catch (Exception e) {
            }
        }
        return bmp != null ? bmp : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    /**
     * 裁切位图，生成指定的宽高的位图,裁切区域尽量是原位图的中间部分（如果原图不能够绝对填充）
     *
     * @param bitmap
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Bitmap centerCrop(Bitmap bitmap, int dstWidth, int dstHeight) {
        try {
            int sw = bitmap.getWidth();
            int sh = bitmap.getHeight();
            // Only the target aspect ratio is used; the crop keeps the source resolution instead
            // of resizing to dstWidth by dstHeight.
            float tr = (float) dstWidth / (float) dstHeight;
            int left = 0;
            int top = 0;
            int srcw = 0;
            int srch = 0;
            // A taller target keeps the full height and centers horizontally (1000x800 to 300x600:
            // width 400, left 300); otherwise the full width is kept and centered vertically
            // (800x1000 to 400x200: height 400, top 300).
            if (dstWidth < dstHeight) {
                srcw = (int) (sh * tr);
                srch = sh;
                left = (sw - srcw) / 2;
            } else {
                srch = (int) (sw * ((float) dstHeight / (float) dstWidth));
                srcw = sw;
                top = (sh - srch) / 2;
            }
            // A region larger than the source, e.g. a portrait target on a narrow source, makes
            // createBitmap throw; the catch below then returns the original unrecycled.
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, srcw, srch);
            if (null != cropped) {
                // createBitmap can return the source itself for a full-size region, so the source
                // is recycled only when a distinct copy exists.
                if (cropped != bitmap) {
                    bitmap.recycle();
                }
                return cropped;
            }
        } catch (Exception e) {
            Log.w("AIC", "Failed to resize cropped image, return bitmap before resize", e);
        }
        return bitmap;
    }

    /**
     * 合并两个bitmap 并输出为一个对象
     *
     * @param bitmap
     * @param b1
     * @return
     */
    public static Bitmap mergeBitmaps(Bitmap bitmap, Bitmap b1) {
        Bitmap result = null;
        try {
            // null comes back only when both inputs are recycled.
            if (bitmap.isRecycled() && b1.isRecycled()) {
                return result;
            }
            // The copy is mutable ARGB_8888 so a Canvas can draw on it; the inputs are not
            // recycled.
            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            Rect left = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect top = new Rect(0, 0, b1.getWidth(), b1.getHeight());
            // b1 is stretched over the whole of the first bitmap's area.
            canvas.drawBitmap(b1, top, left, null);
        } catch (Exception e) {
            LogUtils.error("Failed to merge image, return null", e.toString());
        }
        return result;
    }


    /**
     * 截取view为图片
     */
    public static Bitmap captureViewArgb(View view) {
        // Uses the laid-out size rather than the measured one and keeps transparency; unlike
        // captureView, scroll is not compensated.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    /**
     * 对Bitmap加滤镜 (Bitmap颜色随滤镜变化)
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its color, so every non-transparent pixel
        // takes the given color at its own opacity.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mBitmap;

    }
}
