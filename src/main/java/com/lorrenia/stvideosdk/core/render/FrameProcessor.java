/*
 * Passes rendered frame ids to a TextureCallback on its own HandlerThread, at a limited rate,
 * while recording is on. The public calls only post messages to FrameHandler: onFrame posts
 * PROCESS_FRAME with the frame id and size, setFrameRate posts SET_FRAME_RATE, and release posts
 * RELEASE, which frees the EGL and surface resources and quits the looper. On the first processed
 * frame, an offscreen surface sized to that frame is created and made current, so the callback
 * runs with a current EGL context on that thread.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.image.FrameRateLimiter;
import com.lorrenia.stvideosdk.core.model.TextureCallback;

import java.lang.ref.WeakReference;

public class FrameProcessor {
    private static final String TAG = FrameProcessor.class.getSimpleName();
    private final HandlerThread handlerThread;
    private final Handler handler;
    private EglCoreWrapper eglHelper;
    private FrameRateLimiter frameRateLimiter;
    /**
     * Volatile because it is set on the caller's thread and read on the handler thread. It is
     * checked both when a frame is queued and when it is handled, so frames queued before
     * stopRecording are dropped.
     */
    private volatile boolean recording;
    private TextureCallback listener = null;
    private ImageReader imageReader = null;
    private Surface surface = null;

    public FrameProcessor(EGLContext eglContext) {
        this.recording = false;
        this.eglHelper = new EglCoreWrapper(eglContext);
        this.handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        this.handler = new FrameHandler(this, handlerThread.getLooper());
        // The limiter starts at 30 fps until setFrameRate is applied.
        this.frameRateLimiter = new FrameRateLimiter(30);
    }

    public void setListener(TextureCallback listener) {
        this.listener = listener;
    }

    public void setFrameRate(int frameRatAe) {
        // The rate travels in arg1 and is applied on the handler thread, so the limiter is only
        // touched there.
        handler.sendMessage(handler.obtainMessage(FrameHandler.SET_FRAME_RATE, frameRatAe, -1));
    }

    private void applyFrameRate(int frameRate) {
        frameRateLimiter.setFps(frameRate);
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public void onFrame(int frameId, int width, int height) {
        // Without a listener, frames are not even queued.
        if (recording && listener != null) {
            handler.sendMessage(handler.obtainMessage(FrameHandler.PROCESS_FRAME, new FrameData(frameId, width, height)));
        }
    }

    private void handleFrame(FrameData data) {
        if (recording) {
            // skip the frame when the limiter asks for it
            if (frameRateLimiter.shouldSkip()) {
               return;
            }

            // Only frames that pass the limiter check are counted.
            frameRateLimiter.countFrame();
            // The surface is created once, sized from the first frame. Later frames with other
            // sizes reuse it.
            if (null == surface) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    imageReader = ImageReader.newInstance(data.width, data.height, PixelFormat.RGBA_8888, 1);
                    surface = imageReader.getSurface();
                } else {
                    if (null != surface) {
                        surface.release();
                    }
                    surface = new Surface(new SurfaceTexture(0));
                }

                // The window surface is made current on this handler thread, where later callbacks
                // run.
                eglHelper.createWindowSurface(surface);
                eglHelper.makeCurrent();
            }

            if (listener != null) {
                listener.onTextureReady(data.frameId, data.width, data.height);
            }
        }
    }


    public void release() {
        handler.sendMessage(handler.obtainMessage(FrameHandler.RELEASE));
    }

    private void releaseResources() {
        // Clearing recording stops onFrame from queuing more frames.
        recording = false;
        eglHelper.release();
        // The pre-KITKAT surface is released directly; on KITKAT and newer the ImageReader is
        // closed, which releases its surface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && null != surface) {
            surface.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != imageReader) {
            imageReader.close();
        }
    }

    private static class FrameHandler extends Handler {
        public static final int RELEASE = 0;
        public static final int PROCESS_FRAME = 1;
        public static final int SET_FRAME_RATE = 2;

        /**
         * A weak reference keeps the handler from holding the processor alive. Once the processor
         * is collected, messages are ignored.
         */
        private WeakReference<FrameProcessor> ownerRef;

        public FrameHandler(FrameProcessor frameProcessor, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<>(frameProcessor);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            FrameProcessor frameProcessor = ownerRef.get();
            if (null == frameProcessor) {
                return;
            }

            switch (what) {
                case RELEASE:
                    frameProcessor.releaseResources();
                    // Quitting the looper discards any messages still pending and ends the thread.
                    Looper looper = Looper.myLooper();
                    if (null != looper) {
                        looper.quit();
                    }
                    break;
                case PROCESS_FRAME:
                    frameProcessor.handleFrame((FrameData)obj);
                    break;
                case SET_FRAME_RATE:
                    frameProcessor.applyFrameRate(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Immutable-by-use carrier for one frame's id and size from onFrame to the handler thread.
     */
    private static class FrameData {
        public int frameId;
        public int width;
        public int height;

        public FrameData(int frameId, int width, int height) {
            this.frameId = frameId;
            this.width = width;
            this.height = height;
        }
    }
}
