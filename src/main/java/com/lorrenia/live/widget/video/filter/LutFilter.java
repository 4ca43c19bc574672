/*
 * Uploads a lookup-table bitmap as a GL texture during filter init and binds it to texture unit 3
 * for the "lutTexture" uniform whenever bindTextures runs.
 */
package com.lorrenia.live.widget.video.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lorrenia.live.widget.video.TextureLoader;

public class LutFilter extends FilterBase {

    private Bitmap lutBitmap;

    private int lutTextureId = -1;

    @Override
    public void bindTextures() {
        final int textureHandle = getUniformLocation("lutTexture");
        // Unit 3 here must equal the index given to glUniform1i below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureId);
        GLES20.glUniform1i(textureHandle, 3);
    }

    @Override
    public void onInit() {
        super.onInit();
        createLutTexture();
    }

    /**
     * The -1 check makes repeated onInit calls upload only once, and it reads lutBitmap, so the
     * bitmap must still be alive at that point.
     */
    private void createLutTexture() {
        if (lutTextureId == -1) {
            lutTextureId = TextureLoader.loadTexture(lutBitmap, -1, false);
        }
    }

    /**
     * Clears the field, so a later createLutTexture would only skip because the id is no longer
     * -1.
     */
    public void releaseBitmap() {
        if (lutBitmap != null && !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
            lutBitmap = null;
        }
    }

}
