/*
 * Static helpers that work on the GL context current on the calling thread. checkGlError turns a
 * pending GL error into a logged exception, and loadTexture uploads a Bitmap into a newly
 * generated 2D texture. readPixels copies the framebuffer into a direct buffer and then calls
 * checkGlError.
 */
package com.lorrenia.quasato.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PixelReader {
    /**
     * Filled with the 4x4 identity by the static block when the class loads; the array is shared,
     * so a write to it reaches every user.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    public static void checkGlError(String op) {
        // glGetError hands back one error flag per call, so any other pending flags stay queued
        // for later checks.
        int error = GLES20.glGetError();
        if (error != 0) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtil", msg);
            throw new RuntimeException(msg);
        }
    }

    public static int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // A null or recycled bitmap gives 0; glGenTextures never returns 0 as a texture name,
            // so callers can test for it.
            return 0;
        }
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // GL_TEXTURE_2D with linear filtering and clamp-to-edge wrapping
        GLES20.glBindTexture(3553, texture[0]);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        // The bitmap is recycled right after the upload, so the caller must not use it afterwards,
        // and the new texture stays bound.
        bitmap.recycle();
        return texture[0];
    }

    public static ByteBuffer readPixels(int width, int height) {
        // Four bytes per RGBA pixel, so a 720x1280 read needs 3,686,400 bytes; rows arrive
        // bottom-up because GL reads from the lower-left corner.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        pixels.order(ByteOrder.nativeOrder());
        // GL_RGBA, GL_UNSIGNED_BYTE
        GLES20.glReadPixels(0, 0, width, height, 6408, 5121, pixels);
        checkGlError("glReadPixels");
        return pixels;
    }
}
