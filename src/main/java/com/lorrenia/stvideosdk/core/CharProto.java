package com.lorrenia.stvideosdk.core;

import android.content.Context;
import android.opengl.EGLContext;

import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.gl.EngineListener;
import com.lorrenia.stvideosdk.core.gl.EngineStarter;
import com.lorrenia.stvideosdk.core.gl.FrameCallback;
import com.lorrenia.stvideosdk.core.gl.RenderCallback;
import com.lorrenia.stvideosdk.core.model.ErrorCallback;
import com.lorrenia.stvideosdk.core.model.FrameMessage;

/**
 * The render thread of the recorders, over an EngineStarter. On its GL thread each FrameMessage
 * goes to the RenderCallback, the drawn frame is shown on the current surface, and then the
 * message goes on to the frame callback (the encoders). Surface changes reach the RenderCallback
 * as onSurfaceChanged, and a lost surface as onDraw.
 */
public class CharProto {
    private final EngineStarter engine;
    private volatile RenderCallback renderCallback;
    private volatile ErrorCallback errorCallback;
    private volatile ChatStatusBuilder frameCallback;

    public CharProto(Context context) {
        engine = new EngineStarter();
        engine.setListener(new EngineListener() {
            @Override
            public void onEngineStarted() {
            }

            @Override
            public void onSurfaceUpdated(Object surface, int width, int height) {
                RenderCallback callback = renderCallback;
                if (callback != null) {
                    callback.onSurfaceChanged(surface, width, height);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                RenderCallback callback = renderCallback;
                if (callback != null) {
                    callback.onDraw();
                }
            }

            @Override
            public void onReleasing() {
            }

            @Override
            public void onError(STVideoException e) {
                ErrorCallback callback = errorCallback;
                if (callback != null) {
                    callback.onError4(e.getErrCode(), e);
                }
            }
        });
        engine.setFrameCallback(new FrameCallback() {
            @Override
            public void onFrame(EglCoreWrapper eglCoreWrapper, FrameMessage data) {
                RenderCallback callback = renderCallback;
                if (callback != null) {
                    callback.onFrameReady(data);
                }
                if (eglCoreWrapper.hasSurface()) {
                    eglCoreWrapper.swapBuffers();
                }
                ChatStatusBuilder next = frameCallback;
                if (next != null) {
                    next.onFrame(data);
                }
            }
        });
        engine.postStartEngine();
    }

    public void setRenderCallback(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setFrameCallback(ChatStatusBuilder frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void sendMessage(FrameMessage message) {
        engine.postFrame(message);
    }

    public void setSurface(Object surface, int width, int height) {
        engine.postSurfaceUpdate(surface, width, height);
    }

    /**
     * Gives up the display surface; the thread and its context stay.
     */
    public void release() {
        engine.postDestroySurface();
    }

    /**
     * Releases the context and ends the thread after the messages already queued.
     */
    public void quit() {
        engine.postRelease();
    }

    public EGLContext getEglContext() {
        return engine.getEglContext();
    }

    public EngineStarter getHandler() {
        return engine;
    }

    /**
     * Receives each message after it was rendered, with its texture set by the renderer.
     */
    public interface ChatStatusBuilder {
        void onFrame(FrameMessage msg);
    }
}
