/*
 * Crops the image held by a ClipImageLayout on a background thread, resizes it to a requested
 * size, and either returns the bitmap or writes it to an output Uri. The constructor captures
 * everything the background step needs. onPreExecute and deliverResult bracket the work with the
 * optional callback, and doInBackground packs the outcome into a CropResult. The layout is held
 * only through a weak reference, so a collected layout makes the task end with a null result,
 * which deliverResult skips.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Task to crop the bitmap of a {@link ClipImageLayout}, resize it and optionally save it to a
 * given Uri.
 */
public class CropImageTask extends AsyncTask<Void, Void, CropImageTask.CropResult> {
    /**
     * Taken from the layout at construction, so saving to outputUri does not need the layout to
     * still be reachable.
     */
    private Context context;

    // The layout holding the image to crop.
    private WeakReference<ClipImageLayout> layoutRef;
    private Uri pendingUri;

    // The required size of the cropped image.
    private int reqWidth;
    private int reqHeight;

    // Options used when resizing the cropped image
    private CropImageView.RequestSizeOptions cropOptions;

    // If to save the cropped image to uri
    private Uri outputUri;
    private Bitmap.CompressFormat compressFormat;
    private int quality;

    // Optional async listener
    private CropCallback callback;

    /**
     * Both methods run on the main thread: onCropStarted from onPreExecute, and onCropFinished
     * from deliverResult whether or not a result reached the layout.
     */
    public interface CropCallback {

        /**
         * Notify async task crop has started
         */
        void onCropStarted();

        /**
         * Notify async task crop complete
         */
        void onCropFinished();
    }


    public CropImageTask(ClipImageLayout layout, int reqWidth, int reqHeight,
                         CropImageView.RequestSizeOptions cropOptions, Uri outputUri, Bitmap.CompressFormat compressFormat,
                         int quality, CropCallback callback) {
        layoutRef = new WeakReference<>(layout);
        context = layout.getContext();
        pendingUri = null;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.cropOptions = cropOptions;
        this.outputUri = outputUri;
        this.compressFormat = compressFormat;
        this.quality = quality;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onCropStarted();
        }
    }


    @Override
    protected CropResult doInBackground(Void... params) {
        try {
            ClipImageLayout layout = layoutRef.get();
            // A cancelled task or a collected layout yields null, which deliverResult treats as
            // nothing to hand over.
            if (isCancelled() || layout == null) {
                return null;
            }

            Bitmap bitmap = layout.getCroppedBitmap();
            if (bitmap == null) {
                return new CropResult(new Exception("Crop bitmap is null"), false);
            }
            bitmap = BitmapCropUtils.resizeBitmap(bitmap, reqWidth, reqHeight, cropOptions);

            if (outputUri == null) {
                return new CropResult(bitmap, 1);
            } else {
                // Once the bitmap is written to the Uri it is recycled here, and the result
                // carries only the Uri.
                if (bitmap != null) {
                    BitmapCropUtils.saveBitmap(context, bitmap, outputUri, compressFormat,
                            quality);
                    bitmap.recycle();
                    return new CropResult(outputUri, 1);
                }
            }
        } catch (Exception e) {
            // The error result keeps whether a Uri was requested, matching the uriResult a success
            // would have had.
            return new CropResult(e, outputUri != null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(CropResult result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled(CropResult result) {
        deliverResult(result);
    }

    /**
     * Hands the result to the layout only if the task was not cancelled and the layout still
     * exists; otherwise a bitmap result is recycled here, since it was not handed on. For example,
     * a cancelled task whose crop produced a bitmap reaches this through onCancelled, and the
     * bitmap is recycled. The finished callback runs in every case, including a null result.
     */
    protected void deliverResult(CropResult result) {
        boolean isDelivered = false;
        if (result != null) {
            if (!isCancelled()) {
                ClipImageLayout layout = layoutRef.get();
                if (layout != null) {
                    isDelivered = true;
                    layout.onCropTaskComplete(result);
                }
            }
            if (!isDelivered && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }

        if (callback != null) {
            callback.onCropFinished();
        }
    }

    // region: Inner class: CropResult
    public static final class CropResult {

        /**
         * Each constructor sets only one of bitmap, uri and error and leaves the other two null.
         */
        public final Bitmap bitmap;

        /**
         * doInBackground passes 1 here, and the error constructor also fixes it at 1.
         */
        public final int sampleSize;

        public final Uri uri;

        public final Exception error;

        public final boolean uriResult;

        CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.uriResult = false;
            this.sampleSize = sampleSize;
        }

        CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.uriResult = true;
            this.sampleSize = sampleSize;
        }

        CropResult(Exception error, boolean uriResult) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.uriResult = uriResult;
            this.sampleSize = 1;
        }
    }
    // endregion
}
