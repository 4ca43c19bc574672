package com.lorrenia.live.widget.video;

import android.graphics.Bitmap;

import com.lorrenia.stvideosdk.core.byte_render.TextureUploader;

/**
 * Uploads bitmaps into GL 2D textures for the video filters; needs a current GL context.
 */
public class TextureLoader {

    /**
     * Creates a texture when usedTexId is -1, else replaces the pixels of that texture. Returns the
     * texture id, or -1 for a missing or recycled bitmap.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (usedTexId == -1) {
            return TextureUploader.createTexture(bitmap, recycle);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        TextureUploader.updateTexture(usedTexId, bitmap);
        if (recycle) {
            bitmap.recycle();
        }
        return usedTexId;
    }
}
