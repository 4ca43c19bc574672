/*
 * Receives each non-null frame posted to a GlThread, on its GL thread, with its EGL wrapper.
 */
package com.lorrenia.stvideosdk.core.gl;

import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.model.FrameMessage;

public interface FrameCallback {
    void onFrame(EglCoreWrapper eglCoreWrapper, FrameMessage data);
}
