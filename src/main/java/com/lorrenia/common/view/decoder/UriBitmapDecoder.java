package com.lorrenia.common.view.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A interface for decoders that can decode bitmap contents of a {@link Uri}.
 */
public interface UriBitmapDecoder {
    /**
     * Decode a bitmap from a {@link Uri}.
     *
     * @param context The context.
     * @param uri     The URI.
     * @return The decoded bitmap.
     * @throws Exception if an error occurs during decoding.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
