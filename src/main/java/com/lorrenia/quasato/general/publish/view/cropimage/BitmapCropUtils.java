/*
 * Scales and saves cropped bitmaps for the crop screen. resizeBitmap shrinks or stretches a bitmap
 * to a requested box according to the cropper library's size option, and recycles the input when a
 * new bitmap replaces it. saveBitmap compresses a bitmap into a content URI and closes the stream
 * even on failure.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapCropUtils {

    /**
     * Returns the input unchanged when either requested size is not positive, the option is none
     * of the three resize modes, no scaling applies, or scaling throws. With RESIZE_INSIDE, a
     * 2000x1000 bitmap into 500x500 gives scale max(4, 2) = 4 and a 500x250 result. A 300x200
     * bitmap gives scale 0.6, so INSIDE returns it as is while FIT enlarges it to 500x333.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        try {
            if (reqWidth > 0 && reqHeight > 0
                    && (options == CropImageView.RequestSizeOptions.RESIZE_FIT
                    || options == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                    || options == CropImageView.RequestSizeOptions.RESIZE_EXACT)) {

                Bitmap resized = null;
                if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
                    resized = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float scale = Math.max((float) width / (float) reqWidth, (float) height / (float) reqHeight);
                    if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT) {
                        resized =
                                Bitmap.createScaledBitmap(
                                        bitmap, (int) ((float) width / scale), (int) ((float) height / scale), false);
                    }
                }

                // if resize is not needed, null is returned
                if (resized != null) {
                    // The caller gets back either the new bitmap or the untouched original, never
                    // a recycled one.
                    if (resized != bitmap) {
                        bitmap.recycle();
                    }
                    return resized;
                }
            }

        } catch (Exception e) {
            Log.w("AIC", "Failed to resize cropped image, return bitmap before resize", e);
        }

        return bitmap;
    }

    /**
     * A FileNotFoundException from opening the URI reaches the caller, and the stream is closed
     * even if compress throws.
     */
    public static void saveBitmap(Context context, Bitmap croppedBitmap, Uri saveUri,
                                  Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) throws FileNotFoundException {
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(saveUri);
            croppedBitmap.compress(saveCompressFormat, saveCompressQuality, outputStream);
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Close failures are swallowed so that cleanup in a finally block cannot replace an exception
     * already in flight.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
