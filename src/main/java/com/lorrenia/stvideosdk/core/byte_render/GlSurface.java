/*
 * Owns one framebuffer object backed by a texture of the requested size. ensureSize creates or
 * recreates the pair, bind and unbind route drawing to and away from it, and textureId exposes the
 * result for sampling. It records the thread that created its GL objects, and a call from another
 * thread acts as if nothing had been created.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.image.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class GlSurface {
    /**
     * Here and in textureId, -1 means no GL object exists.
     */
    private int fboId = -1;
    public int height = 0;
    private ReentrantLock lock = new ReentrantLock(true);
    private long ownerThreadId = 0;
    public int textureId = -1;
    public int width = 0;

    public boolean ensureSize(int w, int h) {
        long tid = Thread.currentThread().getId();
        // A call from a thread other than the recorded owner drops the old ids without deleting
        // them, then builds new ones on the calling thread.
        if (this.ownerThreadId != tid && this.ownerThreadId > 0) {
            Logger.debug("ERROR: FrameBuffer can't cross thread");
            this.fboId = -1;
            this.textureId = -1;
        } else if (this.width != w || this.height != h || this.textureId == -1) {
            release(true);
        } else {
            return true;
        }
        // ensureSize returns true on every path, because createFrameBuffer does not report
        // failure.
        this.ownerThreadId = tid;
        return createFrameBuffer(w, h);
    }

    public void bind() {
        GLES20.glBindFramebuffer(36160, this.fboId);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(36160, 0);
    }

    public void deleteFramebuffer() {
        // Detaches the texture before deleting the framebuffer but leaves the texture alive;
        // release deletes the texture afterwards.
        if (this.fboId != -1) {
            GLES20.glBindFramebuffer(36160, this.fboId);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
            GLES20.glBindFramebuffer(36160, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{this.fboId}, 0);
        }
        this.ownerThreadId = 0;
        this.fboId = -1;
    }

    private boolean createFrameBuffer(int width, int height) {
        int[] fbo = new int[1];
        int[] texture = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(36160, fbo[0]);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(3553, texture[0]);
        // Storage is allocated with no initial data, so its contents are undefined until something
        // is drawn into it.
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        // Attaching the texture is what makes draws into this framebuffer land in textureId. Both
        // bindings are reset to 0 afterwards.
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texture[0], 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
        this.fboId = fbo[0];
        this.textureId = texture[0];
        this.width = width;
        this.height = height;
        Logger.info("createFrameBuffer()--->>width = " + width + ", height = " + height + ", mFBO = " + this.fboId + ", mOutputTextureId = " + this.textureId);
        return true;
    }

    public void release(boolean bReuseable) {
        Logger.info("FrameBuffer release FB: " + this.fboId + ", Tex: " + this.textureId + " (" + this.width + ", " + this.height + ")");
        // Deleting both objects and zeroing the size makes the next ensureSize rebuild the pair
        // from scratch.
        deleteFramebuffer();
        if (this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
        this.width = 0;
        this.height = 0;
        this.ownerThreadId = 0;
        this.fboId = -1;
        this.textureId = -1;
    }
}
