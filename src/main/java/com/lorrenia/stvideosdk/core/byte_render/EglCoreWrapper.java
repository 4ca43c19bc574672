/*
 * Wraps one EglCore and one EglSurfaceHolder so callers deal with a single window surface on a
 * single context. A frame usually runs createWindowSurface, makeCurrent, drawing, an optional
 * setPresentationTime, then swapBuffers. destroyWindowSurface removes the surface, and release
 * then tears down the context.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

public class EglCoreWrapper {
    private final String TAG = EglCoreWrapper.class.getSimpleName();
    protected EglCore eglCore;
    protected EglSurfaceHolder surfaceHolder = new EglSurfaceHolder();

    public EglCoreWrapper(EGLContext context) {
        this.eglCore = new EglCore(context, 1);
    }

    /**
     * Returns false instead of throwing when surface creation raises IllegalArgumentException. By
     * then the holder has already destroyed any earlier surface, so hasSurface reports false.
     */
    public boolean createWindowSurface(Object surface) {
        try {
            this.surfaceHolder.createSurface(this.eglCore, surface);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public EGLContext getEglContext() {
        return this.eglCore.getEglContext();
    }

    public boolean makeCurrent() {
        // Fails without touching EGL when the context is EGL_NO_CONTEXT or no window surface
        // exists, so callers should check the result before drawing.
        if (isContextValid() && hasSurface()) {
            return this.eglCore.makeCurrent(this.surfaceHolder.getSurface());
        }
        return false;
    }

    public boolean swapBuffers() {
        // Works on whatever surface the holder has and does not check hasSurface first. A failure
        // is logged and returned.
        boolean swapBuffers = this.eglCore.swapBuffers(this.surfaceHolder.getSurface());
        if (!swapBuffers) {
            Log.d(this.TAG, "WARNING: swapBuffers() failed");
        }
        return swapBuffers;
    }

    public void setPresentationTime(long presentationTime) {
        this.eglCore.setPresentationTime(this.surfaceHolder.getSurface(), presentationTime);
    }

    public boolean isContextValid() {
        return this.eglCore.getEglContext() != EGL14.EGL_NO_CONTEXT;
    }

    public boolean isCurrent() {
        return this.eglCore.isCurrent();
    }

    public boolean hasSurface() {
        return this.surfaceHolder.hasSurface();
    }

    public void destroyWindowSurface() {
        this.surfaceHolder.destroySurface(this.eglCore);
    }

    public void release() {
        this.eglCore.release();
    }

    public void makeNothingCurrent() {
        this.eglCore.makeNothingCurrent();
    }
}
