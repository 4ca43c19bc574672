/*
 * Records to a file on its own HandlerThread: it draws each queued texture, plus an optional
 * bitmap watermark, into a MediaMuxerEncoder's input surface through an EGL context shared with
 * the caller, then drains the encoder. The expected order is setSpeed and setWatermark,
 * requestConfigure with size and bit rate, requestStart with the output path, queueFrame per
 * frame, requestStop, requestFlush and finally requestRelease. queueFrame scales timestamps by the
 * speed factor on the caller thread, and encodeFrame drops frames whose timestamp does not
 * increase. pauseRecording and resumeRecording flip a flag directly instead of posting.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.byte_render.FrameRenderer;
import com.lorrenia.stvideosdk.core.byte_render.BitmapOverlayProgram;
import com.lorrenia.stvideosdk.core.encoder.MediaMuxerEncoder;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.model.ErrorCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 录制的时候，在独立线程中把纹理渲染到编码器的输入Surface上，并且绘制水印。
 *
 */

public class EncoderWorker {

    private static final String TAG = EncoderWorker.class.getSimpleName();
    private static final int MSG_QUIT = 0;
    private static final int MSG_CONFIGURE = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_FLUSH = 4;
    private static final int MSG_ENCODE = 5;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private EglCoreWrapper eglCore;
    /**
     * Set by a successful start and cleared by stop; while set, setSpeed is ignored.
     */
    private volatile boolean ready = false;
    /**
     * Toggled by pause and resume; encodeFrame rechecks it, so frames already queued are dropped
     * after a pause.
     */
    private volatile boolean recording = false;
    /**
     * True only between a successful start and the next stop; queueFrame requires both this and
     * recording.
     */
    private volatile boolean active = false;
    private FrameRenderer muxer;
    private MediaMuxerEncoder videoEncoder;
    private BitmapOverlayProgram watermark;
    /**
     * Stays -1 until the first MSG_CONFIGURE; startEncoder sizes the encoder from these fields.
     */
    private int width = -1;
    private int height = -1;
    private int bitRate;
    /**
     * Tells encodeFrame to recompute crop coordinates for the newly configured size on the next
     * frame it sees.
     */
    private volatile boolean pendingHeader = false;
    /**
     * Divisor applied to every queued timestamp.
     */
    private float speed = 1.0F;
    /**
     * Timestamp of the last encoded frame, or -1 before the first frame of a session.
     */
    private long lastTimestamp = -1;
    private ErrorCallback errorListener;

    public EncoderWorker(EGLContext sharedContext) {
        eglCore = new EglCoreWrapper(sharedContext);
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new EncoderHandler(this, handlerThread.getLooper());
    }

    public void setErrorListener(ErrorCallback listener) {
        this.errorListener = listener;
    }

    /**
     * 设置录制速度类型，帧时间戳会按对应的比例缩放，编码器启动后不再生效
     * @param speedType    速度的类型
     */
    public void setSpeed(int speedType) {
        // Once the encoder is ready, the speed is fixed for that session.
        if (ready) {
            return;
        }

        // For example, type 11 sets 2, so a frame at 1000 ms is stamped 500 ms; any unlisted type
        // sets 1.
        switch (speedType) {
            case 11:
                speed = 2;
                break;
            case 12:
                speed = 3;
                break;
            case 21:
                speed = 0.5F;
                break;
            case 22:
                speed = 0.33F;
                break;
            default:
                speed = 1;
        }
    }

    /**
     * A null bitmap or position is ignored and leaves any earlier watermark in place; the overlay
     * program is created once and then reused.
     */
    public void setWatermark(Bitmap waterMask, Rect waterMaskPos) {
        if (waterMask == null || waterMaskPos == null) {
            return;
        }
        if (watermark == null) {
            watermark = new BitmapOverlayProgram();
        }
        watermark.setBitmap(waterMask, waterMaskPos);
    }

    /**
     * 设置视频帧参数：编码的宽、高和码率
     */
    public void requestConfigure(int videoWidth, int videoHeight, int bitRate) {
        handler.sendMessage(handler.obtainMessage(MSG_CONFIGURE, new ConfigMessage(videoWidth, videoHeight, bitRate)));
    }

    /**
     * A fresh FrameRenderer is created on each configure, and pendingHeader defers the crop setup
     * until a frame's source size is known.
     */
    private void configure(int width, int height, int bitRate) {
        muxer = new FrameRenderer();
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        pendingHeader = true;
    }

    /**
     * 准备录制
     * @param dstPath 输出文件路径
     */
    public void requestStart(String dstPath) {
        handler.sendMessage(handler.obtainMessage(MSG_START, dstPath));
    }

    /**
     * 创建编码器，并把编码器的输入Surface绑定到当前EGL环境，失败时通过ErrorCallback通知
     * @param dstPath 输出文件路径
     */
    private void startEncoder(String dstPath) {
        STVideoException error = null;
        // Built with the size and bit rate from the last configure, so MSG_CONFIGURE must be
        // handled before MSG_START.
        videoEncoder = new MediaMuxerEncoder(width, height, bitRate);
        try {
            videoEncoder.prepare();
            videoEncoder.open(dstPath);
        } catch (IOException e) {
            error = new STVideoException("Video encoder setup error because of io exception!", e);
        } catch (InterruptedException e) {
            error = new STVideoException("Video encoder setup error because of interrupted exception!", e);
        } catch (Exception e) {
            error = new STVideoException("Video encoder setup error because of unknown exception!", e);
        }
        if (error == null) {
            try {
                eglCore.createWindowSurface(videoEncoder.getInputSurface());
                eglCore.makeCurrent();
            } catch (Exception e) {
                error = new STVideoException("Video encoder setup error when create input surface!", e);
            }
        }
        // 4098 is the error code reported for every setup failure. On failure ready stays false,
        // so queueFrame keeps dropping frames, and the encoder goes now without the draining
        // stop(), which would fail on it.
        if (error != null) {
            videoEncoder.release();
            videoEncoder = null;
            if (errorListener != null) {
                errorListener.onError4(4098, error);
            }
            return;
        }
        // Reset so the first frame of the new session passes the increasing-timestamp check.
        lastTimestamp = -1;
        ready = true;
        recording = true;
        active = true;
    }

    public void requestStop() {
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }

    /**
     * Flags are cleared before stopping, so frames still queued are ignored by encodeFrame. An
     * exception is printed, and videoEncoder is then still released and set to null.
     */
    private void releaseEncoder() {
        recording = false;
        ready = false;
        active = false;
        try {
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
                videoEncoder = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                videoEncoder.release();
            } catch (Exception releaseEx) {
                releaseEx.printStackTrace();
            }
            videoEncoder = null;
        }
    }

    /**
     * Takes effect immediately on the caller thread; frames already queued are dropped by
     * encodeFrame's own check.
     */
    public void pauseRecording() {
        recording = false;
    }

    public void resumeRecording() {
        recording = true;
    }

    public void requestFlush() {
        handler.sendMessage(handler.obtainMessage(MSG_FLUSH));
    }

    /**
     * Releases the GL programs, so it must run on the encode thread where the EGL context is
     * current, which is why it is reached through MSG_FLUSH.
     */
    public void flushAndPause() {
        recording = false;
        if (muxer != null) {
            muxer.release();
        }
        if (watermark != null) {
            watermark.release();
        }
    }

    public void requestRelease() {
        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }

    /**
     * Only EGL is released here; the encoder is released by MSG_STOP, so that should be posted
     * first.
     */
    private void releaseThread() {
        eglCore.release();
    }

    /**
     * 提交一帧待编码的纹理，时间戳按录制速度缩放
     * @param textureId  纹理
     * @param width
     * @param height
     * @param timestampMs   帧时间戳
     */
    public void queueFrame(int textureId, int width, int height, long timestampMs) {
        // Compound division casts back to long: at speed 0.33, 1000 ms becomes 3030 ms; at 0.5 it
        // becomes 2000 ms.
        if (active && recording) {
            timestampMs /= speed;
            handler.sendMessage(handler.obtainMessage(MSG_ENCODE, new FrameData(textureId, width, height, timestampMs)));
        }
    }

    /**
     *  把纹理和水印绘制到编码器的输入Surface上，然后交给编码器
     * @param frame
     */
    private void encodeFrame(FrameData frame) {
        if (!recording) return;
        if (pendingHeader) {
            // 重设宽高对应的顶点坐标
            muxer.setTextureCoords(EglConstants.cropCoordinates(frame.width, frame.height, width, height));
            pendingHeader = false;
        }

        // 只编码时间戳大于上一帧的帧
        if (frame.timestampMs <= lastTimestamp) {
            return;
        }

        muxer.drawWithClear(frame.texture, width, height);
        if (watermark != null)
            watermark.draw(width, height);
        // The first frame of a session is stamped 1 ms whatever its scaled time, and later frames
        // keep their own values, e.g. 5000 becomes 1, and the next frame at 5033 is kept.
        if (lastTimestamp < 0) {
            frame.timestampMs = 1;
        }
        lastTimestamp = frame.timestampMs;
        // Milliseconds become nanoseconds for the EGL presentation time.
        eglCore.setPresentationTime(frame.timestampMs * 1000L * 1000L);
        eglCore.swapBuffers();
        // Draining without end of stream after each swap collects the encoded output as frames
        // arrive.
        videoEncoder.drain(false);
    }

    /**
     * Holds the worker weakly, so messages are ignored once it has been collected.
     */
    private static class EncoderHandler extends Handler {

        private WeakReference<EncoderWorker> weakRef;

        public EncoderHandler(EncoderWorker worker, Looper looper) {
            super(looper);
            weakRef = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            EncoderWorker worker = weakRef.get();
            if (worker == null) {
                return;
            }

            switch (what) {
                case MSG_CONFIGURE:
                    ConfigMessage config = (ConfigMessage) obj;
                    worker.configure(config.width, config.height, config.bitRate);
                    break;
                case MSG_START:
                    worker.startEncoder((String) obj);
                    break;
                case MSG_STOP:
                    worker.releaseEncoder();
                    break;
                case MSG_FLUSH:
                    worker.flushAndPause();
                    break;
                case MSG_ENCODE:
                    worker.encodeFrame((FrameData) obj);
                    break;
                // After EGL is released, quitting the looper ends the thread.
                case MSG_QUIT:
                    worker.releaseThread();
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    break;
            }
        }
    }

    /**
     * Carries the configure arguments to the encode thread.
     */
    private static class ConfigMessage {

        public int width;
        public int height;
        public int bitRate;

        public ConfigMessage(int videoWidth, int videoHeight, int videoBitRate) {
            this.width = videoWidth;
            this.height = videoHeight;
            this.bitRate = videoBitRate;
        }
    }

    /**
     * Carries one queued frame; encodeFrame may overwrite its timestamp.
     */
    private static class FrameData {
        public int texture;
        public int width;
        public int height;
        public long timestampMs;

        public FrameData(int textureId, int width, int height, long timestampMs) {
            this.texture = textureId;
            this.width = width;
            this.height = height;
            this.timestampMs = timestampMs;
        }
    }
}
