/*
 * Hooks for drawing, receiving a ready frame, and surface or size changes.
 */
package com.lorrenia.stvideosdk.core.gl;

import com.lorrenia.stvideosdk.core.model.FrameMessage;

//渲染回调接口定义
public interface RenderCallback {

    void onDraw();

    boolean onFrameReady(FrameMessage data);

    void onSurfaceChanged(Object surface, int width, int height);
}
