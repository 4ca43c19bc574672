/*
 * Redraws an input texture into an offscreen GlSurface and returns that surface's texture id, with
 * an optional vertical flip. checkInit2 must first size the surface and initialize the renderer.
 * Until that succeeds and rendering is enabled, renderFrame returns the input texture id
 * unchanged. flipVertical may be called at any time and only toggles flags, which are volatile.
 * The next rendered frame then rebuilds the texture coordinates from those flags.
 */
package com.lorrenia.stvideosdk.core.encoder;

import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.GlRenderer;
import com.lorrenia.stvideosdk.core.byte_render.GlSurface;
import com.lorrenia.stvideosdk.core.image.Logger;

public class GlFrameProcessor {

    private volatile boolean initialized = false;

    private volatile boolean flipped = false;

    private volatile boolean pendingUpdate = false;

    private volatile boolean enabled = false;

    private final GlSurface frameBuffer;

    private final GlRenderer glRenderer;

    public GlFrameProcessor() {
        enabled = false;
        
        frameBuffer = new GlSurface();
        glRenderer = new GlRenderer();
        glRenderer.setTextureCoords(EglConstants.FULL_RECTANGLE_TEXCOORDS);
    }



    public void checkInit2(int width, int height) {
        Logger.info("checkInit()-->>" + "textureHeight = " + height + ", " +
                "textureHeight = " + height);

        // If sizing the surface fails, the renderer is not initialized and frames keep passing
        // through.
        boolean isInit = frameBuffer.ensureSize(width, height);
        if (!isInit) {
            initialized = false;
            return;
        }

        isInit = glRenderer.initialize();
        initialized = isInit;
    }

    public boolean flipVertical(){
        flipped = !flipped;
        pendingUpdate = true;
        return true;
    }

    public void setRenderEnabled(boolean enable)
    {
        enabled = enable;
    }

    public int renderFrame(int textureId, int width, int height)
    {
        if (!initialized || !enabled) {
            return textureId;
        }
        // The coordinates are rebuilt only when a flip is pending, using rotation 0 and no
        // horizontal flip, so frames without a change skip the transform.
        if (pendingUpdate) {
            float[] texMatrix = EglConstants.transform(EglConstants.FULL_RECTANGLE_TEXCOORDS, 0, flipped, false);
            glRenderer.setTextureCoords(texMatrix);
            pendingUpdate = false;
        }
        frameBuffer.bind();
        glRenderer.draw(textureId, width, height);
        frameBuffer.unbind();
        // Blocks until the GPU has finished drawing, so the output texture is complete by the time
        // its id is returned.
        GLES20.glFinish();
        return frameBuffer.textureId;
    }


    public void release(){
        initialized = false;
        enabled = false;
        frameBuffer.release(true);
        glRenderer.release();


    }

}
