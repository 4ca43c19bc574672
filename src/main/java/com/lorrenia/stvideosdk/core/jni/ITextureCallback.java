package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Handed to the native filter processors: they ask it for the textures and bitmaps of the image
 * paths in their resources ("assets://", "infile://", "exfile://", "picture://").
 */
public interface ITextureCallback {

    int getImageTexture(String path);

    void recycleImageTexture(String path);

    Bitmap getBitmap(Context context, String path);

    void actionCallback(int actionId, int progress);
}
