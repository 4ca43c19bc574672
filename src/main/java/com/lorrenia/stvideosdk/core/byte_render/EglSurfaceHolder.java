/*
 * Owns at most one EGL window surface, with EGL_NO_SURFACE meaning none. The EglCore is passed in
 * on each call rather than stored.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.lorrenia.stvideosdk.core.image.Logger;

public class EglSurfaceHolder {
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public void createSurface(EglCore eglCore, Object surface) {
        // Before replacing a surface, nothing is made current, so the old surface is not bound
        // while it is destroyed. The field is reset before creation, so a throwing create leaves
        // no stale handle.
        if (this.eglSurface != EGL14.EGL_NO_SURFACE) {
            Logger.debug("createWindowSurface()--->>destroy--->>" + surface);
            eglCore.makeNothingCurrent();
            eglCore.destroySurface(this.eglSurface);
            this.eglSurface = EGL14.EGL_NO_SURFACE;
        }
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public EGLSurface getSurface() {
        return this.eglSurface;
    }

    public void destroySurface(EglCore eglCore) {
        Logger.debug("destroyWindowSurface()--->>destroy--->>");
        // Can be called when no surface exists, in which case it only resets the field.
        if (this.eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.destroySurface(this.eglSurface);
        }
        this.eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public boolean hasSurface() {
        return this.eglSurface != EGL14.EGL_NO_SURFACE;
    }
}
