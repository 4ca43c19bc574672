/*
 * Wraps EngineStarter's GL thread. When the engine starts, it builds a GlSurface, a FrameBuffer
 * whose input surface is passed to the SurfaceListener, and a FrameRenderer. Each frame the
 * FrameBuffer reports is copied into the GlSurface, and a GL_RENDER message is posted;
 * eventCallback then draws the GlSurface texture onto the output surface and swaps. Orientation,
 * frame size or surface size changes set sizeChanged, so texture coordinates are recomputed before
 * the next draw.
 */
package com.lorrenia.stvideosdk.core.render;

import android.opengl.GLES20;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.byte_render.FrameBuffer;
import com.lorrenia.stvideosdk.core.byte_render.FrameRenderer;
import com.lorrenia.stvideosdk.core.byte_render.GlSurface;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.gl.EngineListener;
import com.lorrenia.stvideosdk.core.gl.EngineStarter;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.FrameCallback;
import com.lorrenia.stvideosdk.core.model.FrameMessage;
import com.lorrenia.stvideosdk.core.model.RenderSlot;

/**
 * OpenGL渲染，为EngineStarter的封装，在其上实现具体的渲染逻辑
 *
 */

public class GlRenderer {
    /**
     * eventCallback acts only on messages with this code and ignores all others.
     */
    private static final int GL_RENDER = 1003;
    private final EngineStarter messageLoop;
    /**
     * Intermediate texture target; null before the engine starts and after release, and incoming
     * frames are skipped while it is null.
     */
    public GlSurface frameBuffer;
    private FrameCallback frameListener;
    private SurfaceListener surfaceListener;
    private FrameBuffer renderer;
    private FrameRenderer outputWriter;
    private int orientation = 0;
    /**
     * Written from caller threads and read on the GL thread, hence volatile.
     */
    private volatile boolean sizeChanged = false;
    private volatile boolean surfaceReady = false;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Starting the engine is posted here, so listeners set right after construction are normally
     * in place before onEngineStarted runs.
     */
    public GlRenderer() {
        messageLoop = new EngineStarter();
        messageLoop.setListener(renderCallback);
        messageLoop.setFrameCallback(eventCallback);
        messageLoop.postStartEngine();
    }

    public void setSurfaceListener(SurfaceListener listener) {
        surfaceListener = listener;
        // If the engine has already started, the new listener gets the input surface right away
        // instead of waiting for onEngineStarted.
        if (surfaceListener != null && renderer != null) {
            surfaceListener.onSurfaceReady(renderer.getSurface());
        }
    }

    public void setFrameListener(FrameCallback listener) {
        frameListener = listener;
    }

    /**
     * Orientation 1 selects cropped coordinates in renderFrame; any other value draws the full
     * texture.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            sizeChanged = true;
        }
        this.orientation = orientation;
    }

    /**
     * While either size is 0, incoming frames are skipped.
     */
    public void setFrameSize(int width, int height) {
        if (this.frameWidth != width || this.frameHeight != height) {
            sizeChanged = true;
        }
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public void sendSurface(Surface surface, int width, int height) {
        messageLoop.postSurfaceUpdate(surface, width, height);
    }

    public void requestRelease() {
        messageLoop.postRelease();
    }

    public void requestRender() {
        messageLoop.postFrame(new FrameMessage(GL_RENDER));
    }

    /**
     * called when a new preview frame is available
     */
    private FrameBuffer.PreviewFrameCallback frameAvailableCallback = new FrameBuffer.PreviewFrameCallback() {
        @Override
        public void onFrameAvailable(FrameBuffer frameBuffer) {
            // frame size is not ready, just skip receiving frame
            if (GlRenderer.this.frameBuffer == null || frameWidth == 0 || frameHeight == 0) {
                Logger.info("whenFrameAvailable()--->Illegal Arguments :!mIsSurfaceReady=" + (!surfaceReady)
                        + " ,(mFrameBuffer == null) = " + (GlRenderer.this.frameBuffer == null) + " ,w = " + frameWidth + ", h = " + frameHeight);
                frameBuffer.skipFrame();
                return;
            }
            // update image
            frameBuffer.renderTo(GlRenderer.this.frameBuffer, frameWidth, frameHeight, false, false);
            if (surfaceReady) {
                messageLoop.postFrame(new FrameMessage(GL_RENDER));
            }
        }
    };

    /**
     * misc events for surface init, release and update
     */
    private EngineListener renderCallback = new EngineListener() {

        @Override
        public void onEngineStarted() {
            Logger.info("handleRenderMsg()--->MSG_RENDER_INIT");
            // init FrameBuffer and FrameRenderer
            frameBuffer = new GlSurface();
            renderer = new FrameBuffer(frameAvailableCallback);
            outputWriter = new FrameRenderer();
            if (surfaceListener != null) {
                surfaceListener.onSurfaceReady(renderer.getSurface());
            }
        }

        @Override
        public void onReleasing() {
            Logger.info("handleRenderMsg()--->release()");
            // release FrameBuffer and FrameRenderer
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }

            if (outputWriter != null) {
                outputWriter.release();
                outputWriter = null;
            }

            frameBuffer.release(true);
            frameBuffer = null;
        }

        @Override
        public void onError(STVideoException ex) {
        }

        @Override
        public void onSurfaceUpdated(Object surface, int width, int height) {
            Logger.info("onSurfaceUpdate()--->w = " + width + ", h = " + height);
            // The viewport follows the new surface, and it is cleared to white before the first
            // frame is drawn.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // A new surface size forces the crop coordinates to be recomputed.
            if (surfaceWidth != width || surfaceHeight != height) {
                sizeChanged = true;
            }
            surfaceWidth = width;
            surfaceHeight = height;
            surfaceReady = true;
            // Redraws the latest GlSurface content at once, so the new surface isn't left blank
            // until the next frame.
            if (frameBuffer != null && outputWriter != null) {
                messageLoop.postFrame(new FrameMessage(GL_RENDER));
            }
            if (frameListener != null) {
                frameListener.onFrame(surface, surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            surfaceReady = false;
            if (frameListener != null) {
                frameListener.onComplete();
            }
        }
    };

    private com.lorrenia.stvideosdk.core.gl.FrameCallback eventCallback = new com.lorrenia.stvideosdk.core.gl.FrameCallback() {
        @Override
        public void onFrame(EglCoreWrapper egl, FrameMessage msg) {
            if (msg.what == GL_RENDER) {
                // If the context is invalid, nothing is drawn and any RenderSlot carried in the
                // message is returned to its pool.
                if (egl.isContextValid()) {
                    renderFrame();
                    if (egl.hasSurface()) {
                        egl.swapBuffers();
                    }
                } else {
                    Logger.info("handleRenderMsg()--->>EGLContextInvalid--->>>" + msg);
                    RenderSlot frame = (RenderSlot) msg.obj;
                    if(frame != null)
                        frame.returnToPool();
                }
            }
        }
    };

    /**
     * Runs on the GL thread; coordinates are recomputed only after a change, not on every frame.
     */
    private void renderFrame() {
        if (sizeChanged) {
            if (orientation == 1) {
                outputWriter.setTextureCoords(EglConstants.cropCoordinates(frameWidth, frameHeight, surfaceWidth, surfaceHeight));
            } else {
                outputWriter.setTextureCoords(EglConstants.FULL_RECTANGLE_TEXCOORDS);
            }
            sizeChanged = false;
        }
        // Draws the GlSurface texture scaled to the full output surface.
        outputWriter.drawWithClear(frameBuffer.textureId, surfaceWidth, surfaceHeight);
    }

    /**
     * Receives the FrameBuffer's input surface once it exists.
     */
    public interface SurfaceListener {
        void onSurfaceReady(Surface surface);
    }
}
