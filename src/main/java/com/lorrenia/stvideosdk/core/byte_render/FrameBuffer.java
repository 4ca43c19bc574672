package com.lorrenia.stvideosdk.core.byte_render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * An external (OES) texture with its SurfaceTexture and Surface, which a camera or decoder fills.
 * Each new frame is reported to the callback on the looper of the thread that created this
 * object, which must be the GL thread whose context owns the texture.
 */
public class FrameBuffer {
    private final PreviewFrameCallback callback;
    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final ExternalTextureProgram program = new ExternalTextureProgram();
    private GlSurface ownSurface;
    private int frameWidth;
    private int frameHeight;

    public FrameBuffer(PreviewFrameCallback callback) {
        this.callback = callback;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        surfaceTexture = new SurfaceTexture(textureId);
        Looper looper = Looper.myLooper();
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                if (FrameBuffer.this.callback != null) {
                    FrameBuffer.this.callback.onFrameAvailable(FrameBuffer.this);
                }
            }
        }, looper != null ? new Handler(looper) : null);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureId() {
        return textureId;
    }

    public void getMatrix(float[] matrix) {
        surfaceTexture.getTransformMatrix(matrix);
    }

    /**
     * The producer writes previewWidth x previewHeight frames; the part shown is cropped to the
     * display's aspect when drawn.
     */
    public void setupSize(int previewWidth, int previewHeight, int displayWidth, int displayHeight) {
        surfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
        frameWidth = previewWidth;
        frameHeight = previewHeight;
    }

    /**
     * Latches the newest frame and draws it into target at width x height, cropped to that size
     * when the frame size is known. No flip gives the program's default, rows top first.
     */
    public void renderTo(GlSurface target, int width, int height, boolean flipHorizontal, boolean flipVertical) {
        surfaceTexture.updateTexImage();
        program.setTextureCoords(EglConstants.cropCoordinatesWithFlip(frameWidth, frameHeight, width, height,
                flipHorizontal, !flipVertical));
        target.ensureSize(width, height);
        target.bind();
        GLES20.glViewport(0, 0, width, height);
        program.draw(this);
        target.unbind();
    }

    /**
     * Draws the newest frame into this object's own target and returns that texture.
     */
    public int update(int width, int height, boolean flipHorizontal, boolean flipVertical) {
        if (ownSurface == null) {
            ownSurface = new GlSurface();
        }
        renderTo(ownSurface, width, height, flipHorizontal, flipVertical);
        return ownSurface.textureId;
    }

    /**
     * Latches the frame without drawing it, so the producer can go on.
     */
    public void skipFrame() {
        surfaceTexture.updateTexImage();
    }

    public void release() {
        program.release();
        if (ownSurface != null) {
            ownSurface.release(false);
            ownSurface = null;
        }
        surface.release();
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public interface PreviewFrameCallback {
        void onFrameAvailable(FrameBuffer frameBuffer);
    }
}
