/*
 * Renders caller-supplied GL textures into a SurfaceEncoder's input surface on one background
 * HandlerThread that holds an EGL context shared with the caller. Public methods only post
 * messages, and EncodeHandler runs the matching private method on that thread in posting order, so
 * surface setup, drawing and encoder calls stay on one thread. The expected order is:
 * setMediaEncoder, startRecording to configure, requestDrain to start the encoder, resumeRecording
 * to let frames through, queueFrame for each frame, pauseRecording, then release. The recording
 * and prepared flags are volatile because caller threads read them before posting.
 */
package com.lorrenia.stvideosdk.core.render;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.byte_render.FrameRenderer;
import com.lorrenia.stvideosdk.core.encoder.EncoderConfig;
import com.lorrenia.stvideosdk.core.encoder.SurfaceEncoder;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.image.FrameRateLimiter;

import java.lang.ref.WeakReference;

/**
 * 视频编码控制器
 * <p>
 * 在独立线程中把纹理绘制到编码器申请的InputSurface上，编码帧的宽高由配置到编码器的参数决定，
 * 所以需要调用EglConstants.cropCoordinatesWithFlip对顶点坐标进行裁剪。
 */

public class EncodeController {
    private static final String TAG = EncodeController.class.getSimpleName();
    /**
     * Message codes are only compared inside EncodeHandler, so they just have to differ from one
     * another within this class.
     */
    private static final int MSG_QUIT = 0;
    private static final int MSG_WRITE = 1;
    private static final int MSG_START = 2;
    private static final int MSG_RESUME = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_SWITCH_SURFACE = 5;
    private static final int MSG_SET_FRAME_RATE = 6;
    private static final int MSG_DRAIN = 7;
    private final HandlerThread handlerThread;
    private final Handler handler;
    /**
     * Starts at 30 fps, is restarted by prepareEncoder and can be changed later through
     * setFrameRate.
     */
    private FrameRateLimiter frameLimiter;
    private EglCoreWrapper eglCore;
    private TimestampProvider timestampSource;
    private SurfaceEncoder mediaEncoder;
    /**
     * Created in prepareEncoder and used to draw the texture into the current EGL surface; it
     * stays null until MSG_START has been handled.
     */
    private FrameRenderer muxer;
    /**
     * Target size for cropping and drawing; applySurface replaces it when the input surface is
     * recreated.
     */
    private EncoderConfig outputSpec;
    /**
     * Gates both queueFrame on the caller side and writeFrame on the encode thread; only
     * MSG_RESUME sets it, and pause or release clear it.
     */
    private volatile boolean recording = false;
    /**
     * Set only when prepareEncoder finishes without an exception; applySurface and requestDrain do
     * nothing while it is false.
     */
    private volatile boolean prepared = false;
    /**
     * Passed to cropCoordinatesWithFlip as the first flip flag on every frame.
     */
    private volatile boolean mirrored = false;

    /**
     * The EGL wrapper is built on the caller thread from the shared context, so textures made in
     * the caller's context can be sampled on the encode thread.
     */
    public EncodeController(EGLContext sharedContext) {
        eglCore = new EglCoreWrapper(sharedContext);
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new EncodeHandler(this, handlerThread.getLooper());
        frameLimiter = new FrameRateLimiter(30);
    }

    public void setTimestampSource(TimestampProvider timestampSource) {
        this.timestampSource = timestampSource;
    }

    public void setMediaEncoder(SurfaceEncoder mediaEncoder) {
        this.mediaEncoder = mediaEncoder;
    }

    /**
     * 准备录制
     */
    public void startRecording(EncoderConfig spec) {
        // checkReady currently does nothing, so these calls are posted in any state.
        checkReady();
        handler.sendMessage(handler.obtainMessage(MSG_START, spec));
    }

    /**
     * Runs on the encode thread, and mediaEncoder must already be set. On STVideoException the
     * trace is printed and prepared stays false, so later surface switches and drain requests are
     * ignored.
     */
    private void prepareEncoder(EncoderConfig spec) {
        try {
            // 创建并配置编码器，muxer和EGL环境，但是这里并没有使能录像功能，需要手动打开
            muxer = new FrameRenderer();
            mediaEncoder.configure(spec);

            // The EGL window surface wraps the encoder's input surface, so swapBuffers hands a
            // drawn frame to the encoder; makeCurrent must come before any FrameRenderer drawing.
            eglCore.createWindowSurface(mediaEncoder.getInputSurface());
            eglCore.makeCurrent();

            // The limiter is restarted here so each prepared session begins with its own frame
            // pacing.
            frameLimiter.reset();
            outputSpec = spec;
            prepared = true;
        } catch (STVideoException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重新创建编码器的InputSurface，并且重新设置到EGL环境上
     * @param spec 编码器设置参数
     */
    public void switchSurface(EncoderConfig spec) {
        checkReady();
        handler.sendMessage(handler.obtainMessage(MSG_SWITCH_SURFACE, spec));
    }

    /**
     * Ignored before a successful prepare. outputSpec is replaced even when createInputSurface
     * returns null, and in that case the EGL surface is left as it was.
     */
    private void applySurface(EncoderConfig spec) {
        if (prepared) {
            try {
                Surface inputSurface = mediaEncoder.createInputSurface(spec);
                outputSpec = spec;
                if (inputSurface != null) {
                    eglCore.createWindowSurface(inputSurface);
                    eglCore.makeCurrent();
                }
            } catch (STVideoException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 修改编码帧率
     * @param frameRate 新的帧率
     */
    public void setFrameRate(int frameRate) {
        // The frame rate travels in arg1; arg2 is filled with -1 and never read.
        handler.sendMessage(handler.obtainMessage(MSG_SET_FRAME_RATE, frameRate, -1));
    }

    private void applyFrameRate(int frameRate) {
        frameLimiter.setFps(frameRate);
    }

    /**
     * 允许编码器开始录制
     */
    public void requestDrain() {
        // The check runs on the caller thread, so a drain requested while MSG_START is still
        // queued is dropped, not deferred.
        if (prepared) {
            handler.sendMessage(handler.obtainMessage(MSG_DRAIN));
        }
    }

    private void drainEncoder() {
        mediaEncoder.start();
    }

    /**
     * 继续录制
     */
    public void resumeRecording() {
        checkReady();
        handler.sendMessage(handler.obtainMessage(MSG_RESUME));
    }

    /**
     * Only opens the gate; frames passed to queueFrame earlier were already discarded on the
     * caller side.
     */
    private void enableRecording() {
        recording = true;
    }

    /**
     * 暂停录制
     */
    public void pauseRecording() {
        checkReady();
        handler.sendMessage(handler.obtainMessage(MSG_PAUSE));
    }

    /**
     * Pausing both closes the gate and stops the encoder, while resuming only reopens the gate.
     */
    private void stopEncoder() {
        recording = false;
        if (mediaEncoder != null) {
            mediaEncoder.stop();
        }
    }

    /**
     * The timestamp is taken when the frame is queued, not when it is drawn. Removing pending
     * MSG_WRITE first means that if the encode thread falls behind, only the newest waiting frame
     * is drawn.
     */
    public void queueFrame(int textureId, int width, int height) {
        if (recording) {
            long timestampMs = currentTimestampMillis();
            handler.removeMessages(MSG_WRITE);
            handler.sendMessage(handler.obtainMessage(MSG_WRITE, new FrameInfo(textureId, width, height, timestampMs)));
        }
    }

    private void writeFrame(FrameInfo info) {
        // Frames the limiter skips are neither drawn nor counted.
        if (recording && !frameLimiter.shouldSkip()) {
            frameLimiter.countFrame();
            // Texture coordinates are recomputed for every frame from the source size and
            // outputSpec, so the source is cropped to fill the encoder frame.
            muxer.setTextureCoords(EglConstants.cropCoordinatesWithFlip(info.width, info.height, outputSpec.getWidth(),
                    outputSpec.getHeight(), mirrored, false));
            muxer.drawWithClear(info.texture, outputSpec.getWidth(), outputSpec.getHeight());
            // Milliseconds become nanoseconds for the presentation time, e.g. 40 ms gives
            // 40,000,000 ns.
            eglCore.setPresentationTime(info.timestampMs * 1000 * 1000);
            eglCore.swapBuffers();
            mediaEncoder.setEnabled(false);
        }
    }

    /**
     * 释放录制资源时需要调用
     */
    public void release() {
        // Handled after all messages already queued; once the looper quits, any message posted
        // afterwards is never run.
        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }

    /**
     * Only the renderer and EGL are released here; mediaEncoder is left to its owner.
     */
    private void releaseOnThread() {
        recording = false;
        if (muxer != null) {
            muxer.release();
        }
        eglCore.release();
    }

    private void checkReady() {
        // 目前不做状态检查
    }

    /**
     * Falls back to wall-clock milliseconds when no timestamp source has been set.
     */
    private long currentTimestampMillis() {
        long timestampMs;
        if (timestampSource != null) {
            timestampMs = timestampSource.getTimestampMillis();
        } else {
            timestampMs = System.currentTimeMillis();
        }
        return timestampMs;
    }

    /**
     * Carries one queued frame's texture, size and capture time to the encode thread.
     */
    private static class FrameInfo {
        public int texture;
        public int width;
        public int height;
        public long timestampMs;

        public FrameInfo(int textureId, int width, int height, long timestampMs) {
            this.texture = textureId;
            this.width = width;
            this.height = height;
            this.timestampMs = timestampMs;
        }
    }

    /**
     * Holds the controller weakly so queued messages don't keep it alive; once it is collected,
     * messages are ignored.
     */
    private static class EncodeHandler extends Handler {

        private WeakReference<EncodeController> weakRef;

        public EncodeHandler(EncodeController controller, Looper looper) {
            super(looper);
            weakRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            EncodeController controller = weakRef.get();
            if (controller == null) {
                return;
            }

            switch (what) {
                    case MSG_START:
                        controller.prepareEncoder((EncoderConfig) obj);
                        break;
                    case MSG_SWITCH_SURFACE:
                        controller.applySurface((EncoderConfig) obj);
                        break;
                    case MSG_SET_FRAME_RATE:
                        controller.applyFrameRate(msg.arg1);
                        break;
                    case MSG_DRAIN:
                        controller.drainEncoder();
                        break;
                    case MSG_RESUME:
                        controller.enableRecording();
                        break;
                    case MSG_PAUSE:
                        controller.stopEncoder();
                        break;
                    case MSG_WRITE:
                        controller.writeFrame((FrameInfo) obj);
                        break;
                    // After releasing, quitting the looper ends the HandlerThread.
                    case MSG_QUIT:
                        controller.releaseOnThread();
                        Looper looper = Looper.myLooper();
                        if (looper != null) {
                            looper.quit();
                        }
                        break;
                    default:
                        break;
            }
        }
    }
}
