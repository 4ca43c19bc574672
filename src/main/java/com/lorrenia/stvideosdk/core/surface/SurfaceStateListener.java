/*
 * Receives surface changes and destruction from STSurfaceView; nativeWindow is the Surface.
 */
package com.lorrenia.stvideosdk.core.surface;

/**
 * desc   : Surface状态回调
 */
public interface SurfaceStateListener {

    void onSurfaceChanged(Object nativeWindow, int width, int height);

    void onSurfaceDestroyed(Object nativeWindow);
}
