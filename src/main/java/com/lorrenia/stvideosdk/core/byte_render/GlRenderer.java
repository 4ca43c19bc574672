/*
 * Draws a texture across the full quad into a viewport of the given size, without clearing or
 * blending. FrameBufferReader uses it to fill its offscreen target.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GlRenderer extends GlProgram {
    private static final FloatBuffer vertexBuffer = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_VERTICES);
    private FloatBuffer textureCoordBuffer = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_TEXCOORDS);

    /**
     * Writes at the buffer's position and rewinds it to 0. The coordinates then apply to every
     * later draw by this instance.
     */
    public void setTextureCoords(float[] arr) {
        ((Buffer) this.textureCoordBuffer.put(arr)).position(0);
    }

    public void draw(int textureId, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        super.draw(textureId, vertexBuffer, this.textureCoordBuffer);
    }
}
