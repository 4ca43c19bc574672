/*
 * Draws a texture across the full viewport over a background cleared to opaque white, with
 * blending on, so any transparency the blend leaves shows the white clear colour.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class FrameRenderer extends GlProgram {
    private static final FloatBuffer vertexBuffer = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_VERTICES);
    private int height;
    private FloatBuffer textureCoordBuffer = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_TEXCOORDS);
    private int width;

    public FrameRenderer() {
    }

    /**
     * draw uses these values for the viewport; until setSize runs, both are 0.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTextureCoords(float[] array) {
        ((Buffer) this.textureCoordBuffer.put(array)).position(0);
    }

    public void draw(int textureId) {
        drawWithClear(textureId, this.width, this.height);
    }

    public void drawWithClear(int textureId, int width, int height) {
        // Clear and blend state are set on every call, and blending is switched off afterwards so
        // later draws on the same context are not blended.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(17664);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glViewport(0, 0, width, height);
        super.draw(textureId, vertexBuffer, this.textureCoordBuffer);
        GLES20.glDisable(3042);
    }
}
