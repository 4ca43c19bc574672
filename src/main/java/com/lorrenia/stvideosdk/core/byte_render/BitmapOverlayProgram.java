/*
 * Draws a bitmap as a blended quad over part of the current target, using GlProgram's default 2D
 * shaders. setBitmap only stores the bitmap and its pixel rectangle. The next draw uploads the
 * bitmap to a texture, turns the rectangle into clip-space vertices, and draws with blending
 * switched on only for that call. release frees the texture first and then the program.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class BitmapOverlayProgram extends GlProgram {
    private static FloatBuffer textureCoordBuffer = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_TEXCOORDS);
    /**
     * The buffer is static, so all instances share it, and whichever instance last ran
     * prepareFrame decides where the next draw lands.
     */
    private static FloatBuffer vertexBuffer;
    private Rect cropRect;
    private int lastHeight = -1;
    private int lastWidth = -1;
    private Bitmap pendingBitmap;
    private int textureId = -1;

    public BitmapOverlayProgram() {
    }

    public void setBitmap(Bitmap bitmap, Rect rect) {
        this.pendingBitmap = bitmap;
        this.cropRect = rect;
    }

    /**
     * setBitmap must have been called with a non-null rect first, because prepareFrame
     * dereferences cropRect. Nothing is drawn until an upload has produced a texture.
     */
    public void draw(int width, int height) {
        prepareFrame(width, height);
        if (this.textureId != -1) {
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);
            super.draw(this.textureId, vertexBuffer, textureCoordBuffer);
            GLES20.glDisable(3042);
        }
    }

    private void prepareFrame(int width, int height) {
        if (!(this.lastWidth == width && this.lastHeight == height)) {
            if (this.pendingBitmap != null) {
                // If the upload returns -1, the previous texture is kept. The pending bitmap is
                // dropped either way, so a failed upload is not retried.
                int oldTextureId = this.textureId;
                this.textureId = TextureUploader.loadTexture(this.pendingBitmap);
                if (this.textureId != -1) {
                    if (oldTextureId != -1) {
                        GLES20.glDeleteTextures(1, new int[]{oldTextureId}, 0);
                    }
                } else {
                    this.textureId = oldTextureId;
                }
                this.pendingBitmap = null;
            }
            // Map the pixel rectangle to normalized device coordinates
            float halfWidth = ((float) width) / 2.0f;
            float halfHeight = ((float) height) / 2.0f;
            // For a 1000x500 target and rect (250, 0, 750, 250), left is -0.5, right 0.5, top 1
            // and bottom 0. The quad then covers the middle half horizontally and the upper half
            // vertically.
            float left = (((float) this.cropRect.left) / halfWidth) - 1.0f;
            float right = (((float) this.cropRect.right) / halfWidth) - 1.0f;
            float top = 1.0f - (((float) this.cropRect.top) / halfHeight);
            float bottom = 1.0f - (((float) this.cropRect.bottom) / halfHeight);
            // The corners are listed bottom-left, bottom-right, top-left, top-right, two floats
            // each, which is the four-vertex layout GlProgram.draw reads.
            float[] textureVertices = {left, bottom, right, bottom, left, top, right, top};
            vertexBuffer = TextureUploader.createFloatBuffer(textureVertices);
        }
    }

    @Override
    public void release() {
        int oldTextureId = this.textureId;
        if (oldTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{oldTextureId}, 0);
            this.textureId = -1;
        }
        super.release();
    }
}
