/*
 * Static bitmap helpers that capture the activity's decor view, make a downscaled blurred copy,
 * draw a watermark onto a copy of an image, convert dp to pixels, write JPEG files, and read an
 * image file's size or MIME type without decoding its pixels. The methods share no state and can
 * be called in any order. The private overlay helper is called only by addWatermarkBottomRight.
 */
package com.lorrenia.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 全屏截图
     */
    public static Bitmap captureScreen(Activity activity) {
        View dView = activity.getWindow().getDecorView();
        dView.buildDrawingCache();
        int statusBarHeight = 0;
        // Below API 19 the top of the visible frame is taken as the status bar height and is
        // cropped off the capture. From 19 on, the offset stays 0 and nothing is cropped.
        if(Build.VERSION.SDK_INT < 19) {
            Rect frame = new Rect();
            dView.getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        Display currentDisplay = activity.getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();

        dView.setDrawingCacheEnabled(true);
        Bitmap bmp = dView.getDrawingCache();

        // When the view yields no cache bitmap, the method returns null instead of a crop.
        if (bmp == null) {
            return null;
        }

        // Each side of the crop is the smaller of the display size and the cache size. For
        // example, a 1080x1920 display with a 1080x1794 cache and a 63 px status bar gives a crop
        // that starts at y=63 and is 1080x1731.
        int captureHeight = (dh>bmp.getHeight()) ? bmp.getHeight() : dh;
        int captureWidth = (dw>bmp.getWidth()) ? bmp.getWidth() : dw;
        Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, statusBarHeight, captureWidth, captureHeight - statusBarHeight);

        // The cache is released only after the crop has been taken from it.
        dView.destroyDrawingCache();

        return bmp2;
    }

    /**
     * Draws bkg into an RGB_565 bitmap reduced by the integer factor scale, then blurs that
     * smaller copy, so the result stays at the reduced size: 1080x1920 with scale 4 gives 270x480.
     * A scale of 0 divides by zero. A scale larger than a side makes that side 0, and createBitmap
     * then throws.
     */
    public static Bitmap blur(Context context, Bitmap bkg, int radius, int scale) {
        int width = bkg.getWidth();
        int height = bkg.getHeight();
        Bitmap overlay = Bitmap.createBitmap(width/scale, height/scale, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(overlay);
        // Scaling the canvas by 1/scale lets the full-size source be drawn straight into the
        // reduced bitmap, and FILTER_BITMAP_FLAG smooths the downsampling.
        canvas.scale(1f/scale, 1f/scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Radii above 25 go straight to StackBlur. If StackBlur throws there, the exception is
        // printed and the downscaled copy is returned unblurred. For 25 or less on M and later,
        // BitmapBlurUtils is tried first, with StackBlur as the fallback on RSRuntimeException.
        if (radius > 25) {
            try {
                overlay = StackBlur.blur(overlay, radius, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    overlay = BitmapBlurUtils.blurBitmap(context, overlay, radius);
                } catch (RSRuntimeException e) {
                    overlay = StackBlur.blur(overlay, radius, true);
                }
            } else {
                overlay = StackBlur.blur(overlay, radius, true);
            }
        }
        return overlay;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bmp1, with bmp1 drawn at the origin and bmp2
     * drawn at (impactX, impactY). Any part of bmp2 outside bmp1's bounds is clipped. A null bmp1
     * gives null.
     */
    private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int impactX, int impactY) {
        if (bmp1 == null) {
            return null;
        }

        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, impactX, impactY, null);
        canvas.save();
        canvas.restore();

        return bmOverlay;

    }

    /**
     * 添加右下角水印图片
     */
    public static Bitmap addWatermarkBottomRight(Bitmap mainBitmap, Bitmap waterMarkBitmap, int waterMarkRightOffest, int waterMarkBottomOffest) {
        // Puts the watermark's bottom-right corner the given offsets in from the main image's
        // corner. A 1000x800 image with a 200x100 mark and offsets 20 and 10 draws the mark at
        // (780, 690). A null mainBitmap throws here.
        return overlay(mainBitmap, waterMarkBitmap, mainBitmap.getWidth() -  waterMarkBitmap.getWidth() - waterMarkRightOffest, mainBitmap.getHeight() - waterMarkBitmap.getHeight() - waterMarkBottomOffest);
    }


    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25 + 0.5 = 26.75, which gives 26.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    /**
     * Writes at JPEG quality 100. A null or recycled bitmap, or any exception, returns false. The
     * stream is closed in finally whichever way the method leaves.
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File jpegFile = new File(path);
            // Missing parent directories are created only when the file is absent, and an existing
            // file is deleted first. A path with no parent makes getParentFile() null, and the
            // resulting exception is caught as false.
            if (!jpegFile.exists()) {
                jpegFile.getParentFile().mkdirs();
            } else {
                jpegFile.delete();
            }

            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads dimensions from the EXIF tags and returns them as a Rect anchored at (0,0), with right
     * as the width and bottom as the height. The two are swapped for a 90 or 270 rotation, so a
     * 4000x3000 photo tagged ROTATE_90 gives right=3000, bottom=4000.
     */
    public static Rect getImageSize(String filePath) {
        int width = 0;
        int height = 0;
        int rotation = 0;

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            // Any other orientation value, including flips and -1 for a missing tag, leaves
            // rotation at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            }

            height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        }

        // The bounds-only decode runs only when both EXIF sizes are 0. If the file cannot be
        // decoded, BitmapFactory reports -1 for both sizes, and that ends up in the Rect.
        if (height == 0 && width == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            height = options.outHeight;
            width = options.outWidth;
        }

        Rect rect = new Rect();
        if (rotation == 90 || rotation == 270) {
            rect.bottom = width;
            rect.right = height;
        } else {
            rect.bottom = height;
            rect.right = width;
        }

        return rect;
    }

    /**
     * Decodes bounds only, so no pixel memory is allocated. The result is null when the file
     * cannot be decoded.
     */
    public static String getMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    /** The bitmap scaled to width x height pixels, not keeping its aspect ratio. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
