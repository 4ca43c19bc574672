package com.lorrenia.common.view.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for decoders that decode regions of an image.
 */
public interface RegionDecoder {
    /**
     * Initialises the decoder for the given image.
     *
     * @param context The context.
     * @param uri     The URI.
     * @return Dimensions of the full size image.
     * @throws Exception if an error occurs during decoding.
     */
    Point decodeBounds(Context context, Uri uri) throws Exception;

    /**
     * Decodes a region of the image with the given sample size.
     *
     * @param sRect      The region to decode, in full size image coordinates.
     * @param sampleSize The sample size to use when decoding the region.
     * @return The decoded region bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Releases the decoder.
     */
    void recycle();

    /**
     * @return True if the decoder is ready, false if not.
     */
    boolean isReady();
}
