/*
 * Drives a camera preview pipeline on the single thread of a SharedContextThread. The public open,
 * close, switch, flashlight and release calls only post tasks, and the *Impl methods do the work
 * on that thread. Opening derives capture and display sizes, opens the camera with up to two
 * tries, sets up the face detector from FaceDetectEngine's parameters, and builds a preview
 * surface. The state then moves from OPENED to PREVIEW_STARTING, and to PREVIEWING on the first
 * frame. Each preview frame is rendered into a pooled RenderSlot, stamped with timestamps,
 * optionally run through face detection, and posted to the EngineStarter as message 1003. Failures
 * are reported through the CameraErrorListener, not thrown.
 */
package com.lorrenia.stvideosdk.core.render;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.byte_render.FrameBuffer;
import com.lorrenia.stvideosdk.core.byte_render.FrameBufferReader;
import com.lorrenia.stvideosdk.core.byte_render.GlRenderer;
import com.lorrenia.stvideosdk.core.camera.CameraConfigInfo2;
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener;
import com.lorrenia.stvideosdk.core.camera.CameraManager;
import com.lorrenia.stvideosdk.core.encoder.TimestampClock;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;
import com.lorrenia.stvideosdk.core.exception.STCameraException;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.face_detect.FaceDetectEngine;
import com.lorrenia.stvideosdk.core.face_detect.FaceDetector;
import com.lorrenia.stvideosdk.core.face_detect.FaceEngineParam;
import com.lorrenia.stvideosdk.core.gl.EngineStarter;
import com.lorrenia.stvideosdk.core.gl.SharedContextThread;
import com.lorrenia.stvideosdk.core.image.FrameCounter;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.FrameMessage;
import com.lorrenia.stvideosdk.core.model.RenderSlot;
import com.lorrenia.stvideosdk.core.model.Resolution;
import com.lorrenia.stvideosdk.core.model.TimestampSource;

import java.nio.ByteBuffer;

public class CameraController {
    private EngineStarter cameraConfig;
    private SharedContextThread cameraHelper;

    private CameraErrorListener cameraCallback;
    private FrameBuffer.PreviewFrameCallback previewCallback = new PreviewCallbackImpl(this);
    /**
     * Only PREVIEWING lets a frame reach onPreviewFrame; see PreviewCallbackImpl.
     */
    private CameraState cameraState = CameraState.CLOSED;
    private CameraManager cameraManager;

    private GlRenderer previewSession;
    FrameBuffer previewCapture;

    private TimestampProvider videoClock;
    private TimestampSource audioClock;
    private TimestampClock encoder;

    private FrameBufferReader frameReader;
    private FramePool frameQueue;
    private Resolution captureSize;
    private Resolution displaySize;
    private Resolution previewSize;
    private int sizeRatio;// 预览尺寸

    private final FlashlightTask flashlightTask = new FlashlightTask(this);

    /**
     * This field is volatile because scheduleRelease and the face setters can change it from the
     * caller's thread while the frame path reads it.
     */
    private volatile boolean faceDetectNeeded = true;  // 是否需要做人脸检测

    private FaceDetector faceDetector;
    /**
     * Holds the last Camera error code; -1 means none. openCameraImpl2 reopens the camera only
     * when this value is positive.
     */
    private int lastError = -1;
    private ImageReader previewReader = null;
    private Surface previewSurface = null;
    private SurfaceTexture previewTexture = null;
    /**
     * Reset on every open and switch, and ticked once for each preview frame, including dropped
     * ones.
     */
    private FrameCounter frameSync = new FrameCounter();

    private boolean faceDetectEnabled = false;
    private boolean faceTrackingEnabled = false;
    private boolean recording = false;
    /**
     * True only after the native detector was initialised with a non-empty model path. It gates
     * detection, is passed inverted to renderTo, and is cleared only by releaseImpl2.
     */
    private boolean faceEngineReady = false;

    /**
     * 摄像头发送错误时回调，记录错误码
     */
    private Camera.ErrorCallback errorListener = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            Logger.debug("onError()--->>error = "+error);
            // The error is only recorded here. Recovery happens on the next openCamera call made
            // while the camera is not CLOSED.
            lastError = error;
        }
    };


    public CameraController(EngineStarter cameraConfig) {
        this.cameraConfig = cameraConfig;
        // Every task below runs on this helper's thread, which shares the EGL context of the
        // EngineStarter.
        this.cameraHelper = new SharedContextThread(cameraConfig.getEglContext());
        cameraManager = new CameraManager();
        cameraManager.setErrorCallback(this.errorListener);

        frameQueue = new FramePool();
        encoder = new TimestampClock();
        faceDetector = new FaceDetector();
    }

    /**
     * 设置相机回调对象，打开摄像头、切换摄像头等相关
     * 报错错误回调到此对象中
     *
     * @param cameraCallback 回调对象
     */
    public void setCameraCallback(CameraErrorListener cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public void setVideoClock(TimestampProvider clock) {
        this.videoClock = clock;
    }

    public void setAudioClock(TimestampSource clock) {
        this.audioClock = clock;
    }

    public void setFaceDetectEnabled(boolean enabled) {
        faceDetectEnabled = enabled;
        // Detection is needed when either flag is set. For example, with detection off and
        // tracking on, faceDetectNeeded becomes true.
        updateFaceDetectNeeded();
    }

    public void setFaceTrackingEnabled(boolean enabled) {
        faceTrackingEnabled = enabled;
        updateFaceDetectNeeded();
    }

    public void setFaceResultManager2(long resultManageNativeInstance) {
        Logger.debug("setFaceResultManager()--->>faceResultManagerInstance = "+resultManageNativeInstance);
        faceDetector.setFaceResultManager(resultManageNativeInstance);
    }

    private void updateFaceDetectNeeded() {
        faceDetectNeeded = faceDetectEnabled || faceTrackingEnabled;
    }

    public void startRecording() {
        if (null == videoClock) {
            // Without an external video clock, the internal TimestampClock becomes the frame
            // timestamp source and stays that way after recording stops.
            videoClock = encoder;
        }

        // Starting and resuming call encoder.pause(), while pausing and stopping call
        // encoder.resume().
        encoder.reset();
        encoder.pause();
        // This flag is copied into each queued frame's inUse field in onPreviewFrame.
        recording = true;
    }

    public void pauseRecording() {
        encoder.resume();
        recording = false;
    }

    public void resumeRecording() {
        encoder.pause();
        recording = true;
    }

    public void stopRecording() {
        encoder.resume();
        recording = false;
    }

    private void setupFaceDetect2() {
        // Initialisation succeeds at most once until releaseImpl2 clears faceEngineReady. It reads
        // captureSize, so it must run after openCameraImpl2 has set that field.
        if (!faceEngineReady) {
            FaceEngineParam param = FaceDetectEngine.getInstance().getEngineParam();

            try {
                // When no model path is stored, for example because FaceDetectEngine.init never
                // ran, detection stays off without any error.
                if (!TextUtils.isEmpty(param.getBinaryPath())) {
                    faceDetector.init(param.getBinaryPath(), param.getPathType(),
                            captureSize.width, captureSize.height);
                    faceDetector.clearFaces();
                    faceEngineReady = true;
                }
            } catch (STVideoException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("setupFaceDetect()--->>mIsFaceEngineReady = "+faceEngineReady);
    }

    private void setupAndStartPreview2() {
        Logger.debug("setupAndStartPreview()--->>");
        // On KITKAT and newer, a one-image RGBA ImageReader's surface is the render target. Older
        // devices use a SurfaceTexture on texture name 0. The previous reader or surface is freed
        // first, so repeated opens do not leak it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != previewReader) {
                previewReader.close();
            }
            previewReader = ImageReader.newInstance(captureSize.width, captureSize.height, PixelFormat.RGBA_8888, 1);
            previewSurface = previewReader.getSurface();
        } else {
            if (null != previewSurface) {
                previewSurface.release();
            }
            if (null != previewTexture) {
                previewTexture.release();
            }
            previewTexture = new SurfaceTexture(0);
            previewSurface = new Surface(previewTexture);
        }

        // The surface is handed to the GL thread at capture size, while previewCapture is sized
        // from previewSize and displaySize below.
        cameraHelper.postSurfaceUpdate(previewSurface, captureSize.width, captureSize.height);

        // A new renderer, reader and FrameBuffer are built on each full open, and closeCameraImpl2
        // releases all three.
        previewSession = new GlRenderer();
        frameReader = new FrameBufferReader();
        previewCapture = new FrameBuffer(previewCallback);
        try {
            // A failure here is reported as onPreviewFailed with code 1004, even on first open.
            previewCapture.setupSize(previewSize.width, previewSize.height, displaySize.width, displaySize.height);
            cameraManager.setPreviewTexture(previewCapture);
        } catch (Exception e) {
            if (cameraCallback != null) {
                cameraCallback.onPreviewFailed(new STCameraException(1004, "Set preview texture failed!", e));
            }
        }
    }

    /**
     * 打开摄像头，并预览
     *
     * @param cameraFacingId 摄像头的ID
     * @param sizeRatio  预览尺寸
     */
    public void openCamera(int cameraFacingId, int sizeRatio) {
        // Returns before the camera is opened; an open failure arrives later through
        // onStartFailed.
        postTask(new OpenCameraTask(this, cameraFacingId, sizeRatio));
    }

    /**
     * 关闭相机并释放资源
     */
    public void closeCamera() {
        // Closing is posted with a 200 ms delay, unlike the other commands.
        postTaskWithDefaultDelay(new CloseCameraTask(this));
    }

    /**
     * 切换相机
     * 报错错误回调到cameraCallback中
     *
     * @param cameraFacingId 摄像头的ID
     */
    public void switchCamera(int cameraFacingId) {
        postTask(new SwitchCameraTask(this, cameraFacingId));
    }

    /**
     * 切换闪光灯状态
     * 报错错误回调到cameraCallback中
     *
     * @param isFlashlightOn 是否打开闪光灯
     */
    public void toggleFlashlight(boolean isFlashlightOn) {
        // The single flashlight task is unposted before it is reposted, so quick toggles collapse
        // into one run that uses the latest requested state.
        cameraHelper.removeRunnable(flashlightTask);
        flashlightTask.setFlashlight(isFlashlightOn);
        postTask(flashlightTask);
    }


    /**
     * 打开摄像头，并预览
     *
     * @param cameraFacingId 摄像头的ID
     * @param sizeRatio  预览尺寸
     */
    private void openCameraImpl2(int cameraFacingId, int sizeRatio) {
        Logger.debug("openCameraImpl()--->>cameraFacingId = "+
                cameraFacingId + ", sizeRatio = " + sizeRatio + ", mCameraStatus = " + cameraState);
        // The ratio is saved so switchCameraImpl can do a full open with it when the camera is
        // closed.
        this.sizeRatio = sizeRatio;
        if (cameraState == CameraState.CLOSED) {
            // Both sizes come from the same ratio value, through different Resolution factories.
            captureSize = Resolution.forLevel(sizeRatio);
            displaySize = Resolution.forMode(sizeRatio);
            STCameraException ex = null;
            CameraConfigInfo2 info = null;
            // 最多尝试打开两次
            for (int i = 0; i < 2; i++) {
                try {
                    cameraManager.closeCamera();
                    info = cameraManager.openCamera(cameraFacingId, sizeRatio);
                    ex = null;
                    break;
                } catch (STCameraException e) {
                    e.printStackTrace();
                    ex = e;
                }

            }
            if (null != ex) {
                if (null != cameraCallback) {
                    cameraCallback.onStartFailed(ex);
                }
                return;
            }
            // Width and height are swapped. For example, a 1280x720 texture gives a previewSize of
            // 720x1280.
            previewSize = new Resolution(info.getTextureHeight(), info.getTextureWidth());
            frameSync.reset();
            // OPENED is set before setup, and PREVIEW_STARTING after it. Only the first frame
            // callback moves the state to PREVIEWING.
            cameraState = CameraState.OPENED;
            setupFaceDetect2();
            setupAndStartPreview2();
            cameraState = CameraState.PREVIEW_STARTING;
        } else {
            // When the camera is already open and no error was recorded, the call does nothing.
            if (lastError > 0) {
                reopenCameraAfterError(cameraFacingId, sizeRatio);
                // The error is cleared even if the reopen failed; that failure was already
                // reported through onStartFailed.
                lastError = -1;
            }
        }
    }

    /**
     * Runs only while cameraState is not CLOSED, so the previewCapture built earlier still exists
     * and is reused. No new surface or renderer is created.
     */
    private void reopenCameraAfterError(int cameraFacingId, int sizeRatio) {
        Logger.debug("reopenCameraBecauseOfError()--->>");
        try {
            cameraManager.closeCamera();
            cameraState = CameraState.CLOSED;
            CameraConfigInfo2 info = cameraManager.openCamera(cameraFacingId, sizeRatio);
            // The error callback is registered again on the newly opened camera.
            cameraManager.setErrorCallback(this.errorListener);
            previewSize = new Resolution(info.getTextureHeight(), info.getTextureWidth());
            cameraState = CameraState.OPENED;
            try {
                previewCapture.setupSize(previewSize.width, previewSize.height, displaySize.width, displaySize.height);
                cameraManager.setPreviewTexture(previewCapture);
            } catch (Exception e) {
                if (null != cameraCallback) {
                    cameraCallback.onPreviewFailed(new STCameraException(1004, "Set preview texture failed!", e));
                }
            }
            cameraState = CameraState.PREVIEW_STARTING;
        } catch (STCameraException e) {
            if (null != cameraCallback) {
                cameraCallback.onStartFailed(e);
            }
        }
    }

    /**
     * 关闭相机并释放资源
     * 释放后，状态 === CameraState.CLOSED
     */
    private void closeCameraImpl2() {
        Logger.debug("closeCameraImpl()--->>");
        // Setting CLOSED first makes the preview callback stop forwarding frames before the
        // buffers below are released.
        cameraState = CameraState.CLOSED;

        if (null != previewCapture) {
            previewCapture.release();
            previewCapture = null;
        }

        if (null != previewSession) {
            previewSession.release();
            previewSession = null;
        }

        if (null != frameReader) {
            frameReader.release();
            frameReader = null;
        }

        cameraManager.closeCamera();

        // Only the pre-KITKAT surface is freed; the ImageReader is kept and closed on the next
        // open or on release.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && null != previewSurface) {
            previewSurface.release();
            previewSurface = null;
            if (null != previewTexture) {
                previewTexture.release();
                previewTexture = null;
            }
        }
        // The face detector and faceEngineReady are kept across close and reopen. Only
        // releaseImpl2 resets them, so a reopen reuses the detector initialised at the earlier
        // capture size.
        frameQueue.clear();
        cameraHelper.postDestroySurface();
    }

    /**
     * 切换相机
     *
     * @param cameraFacingId 摄像头的ID
     */
    private void switchCameraImpl(int cameraFacingId) {
        Logger.debug("switchCameraImp()--->>"+cameraFacingId);
        // When the camera is closed, a switch becomes a full open with the saved sizeRatio.
        if (cameraState == CameraState.CLOSED) {
            openCameraImpl2(cameraFacingId, sizeRatio);
            return;
        }
        try {
            CameraConfigInfo2 info = cameraManager.switchCamera(cameraFacingId);
            frameSync.reset();
            // The existing previewSize object is updated in place with width and height swapped.
            // displaySize does not change.
            previewSize.setSize(info.getTextureHeight(), info.getTextureWidth());
        } catch (STCameraException e) {
            if (null != cameraCallback) {
                cameraCallback.onSwitchFailed(e);
            }
            return;
        }

        // A preview failure is reported but does not change cameraState.
        try {
            previewCapture.setupSize(previewSize.width, previewSize.height, displaySize.width, displaySize.height);
            cameraManager.setPreviewTexture(previewCapture);
        } catch (Exception e) {
            if (null != cameraCallback) {
                cameraCallback.onPreviewFailed(new STCameraException(1004, "Set preview texture failed when switch camera!", e));
            }
        }
    }

    /**
     * 切换闪光灯状态
     *
     * @param isFlashlightOn 是否打开闪光灯
     */
    private void toggleFlashlightImpl(boolean isFlashlightOn) {
        Logger.debug("toggleFlashlightImp()--->>"+isFlashlightOn);
        try {
            cameraManager.setFlashlight(isFlashlightOn);
        } catch (STCameraException e) {
            if (null != cameraCallback) {
                cameraCallback.onFlashlightFailed(e);
            }
        }
    }

    /**
     * 停止人脸检测，延迟1秒后释放资源
     */
    public void scheduleRelease() {
        // The flag is cleared right away, so frames stop running detection during the one-second
        // wait before the native detector is freed on the camera thread.
        this.faceDetectNeeded = false;
        postTaskDelayed(new ReleaseTask(this), 1000);
    }

    /**
     * 释放人脸检测器和线程资源
     */
    private void releaseImpl2() {
        Logger.debug("releaseImpl()--->>");
        // Clearing this flag makes the next open initialise the detector again.
        faceEngineReady = false;
        faceDetector.release();
        if (null != previewReader) {
            previewReader.close();
            previewReader = null;
            previewSurface = null;
        }
        cameraHelper.postRelease();
    }

    private void onPreviewFrame(FrameBuffer frameBuffer) {
        // Counted before the slot check, so dropped frames are counted too.
        frameSync.tick();
        RenderSlot cameraFrame = frameQueue.acquireFrame();
        // When the pool has no free slot, the frame is skipped and nothing is posted.
        if (null == cameraFrame) {
            frameBuffer.skipFrame();
            return;
        }

        // The timestamps and the recording flag are captured before rendering and applied to
        // whichever slot takeLatestFrame returns.
        long encodeTimestamp = getEncoderTimestamp();
        long audioTimestamp = getAudioTimestamp();
        boolean isInUse = recording;
        frameBuffer.renderTo(cameraFrame.surface, displaySize.width, displaySize.height, false, !faceEngineReady);

        // The slot returned may differ from cameraFrame. When it is null, nothing is queued or
        // posted.
        RenderSlot queuedFrame = frameQueue.takeLatestFrame();
        if (null != queuedFrame) {
            // The video or encoder time goes into lastUsedTime and the audio time into timestamp,
            // which is 0 when there is no audio clock.
            queuedFrame.lastUsedTime = encodeTimestamp;
            queuedFrame.timestamp = audioTimestamp;
            queuedFrame.inUse = isInUse;
            if (faceDetectNeeded && faceEngineReady) {
                // Pixels are read at capture size in format 5, and the detector's result is stored
                // as the frame index. The index is -1 when detection is skipped.
                ByteBuffer byteBuffer = frameReader.readPixels(previewSession, queuedFrame.getWidth(),
                        captureSize.width, captureSize.height, 5);
                queuedFrame.index = faceDetector.detectFaceKeyPoints(byteBuffer, captureSize.width, captureSize.height,
                        5, true, true);
            } else {
                queuedFrame.index = -1;
            }
            frameQueue.queueForRender(queuedFrame);
            cameraConfig.postFrame(new FrameMessage(1003, queuedFrame));
        }
    }

    private long getEncoderTimestamp() {
        // Without a video clock, wall-clock milliseconds are used.
        return null != videoClock ? videoClock.getTimestampMillis() : System.currentTimeMillis();
    }

    private long getAudioTimestamp() {
        if (null != audioClock) {
            return audioClock.getTimestampMillis();
        }

        return 0;
    }

    // region Thread Task Helper
    final void postTask(Runnable task) {
        cameraHelper.postRunnable(task);
    }

    final void postTaskWithDefaultDelay(Runnable task) {
        postTaskDelayed(task, 200);
    }

    final void postTaskDelayed(Runnable task, long delayMs) {
        cameraHelper.postDelayed(task, delayMs);
    }

    // endregion

    enum CameraState {
        /**
         * OPENED and PREVIEW_STARTING are set by the open paths, PREVIEWING by the first frame
         * callback, and CLOSED by close or a failed reopen.
         */
        OPENED,
        PREVIEW_STARTING,
        PREVIEWING,
        TAKING_PIC,
        CLOSED
    }

    /**
     * Each task holds the controller strongly and calls one *Impl method on the camera thread.
     */
    private static class OpenCameraTask implements Runnable {
        private final CameraController controller;

        private int cameraFacing;
        private int sizeRatio;
        public OpenCameraTask(CameraController controller, int cameraFacing, int sizeRatio) {
            this.controller = controller;
            this.cameraFacing = cameraFacing;
            this.sizeRatio = sizeRatio;
        }

        @Override
        public void run() {
            controller.openCameraImpl2(cameraFacing, sizeRatio);
        }
    }

    private static class CloseCameraTask implements Runnable {
        private final CameraController controller;

        public CloseCameraTask(CameraController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.closeCameraImpl2();
        }
    }

    private static class SwitchCameraTask implements Runnable {
        private final CameraController controller;
        private int cameraId;

        public SwitchCameraTask(CameraController controller, int cameraId) {
            this.controller = controller;
            this.cameraId = cameraId;
        }

        @Override
        public void run() {
            controller.switchCameraImpl(cameraId);
        }
    }

    private static class FlashlightTask implements Runnable {
        private final CameraController controller;
        /**
         * Volatile because toggleFlashlight writes it on the caller's thread while run reads it on
         * the camera thread.
         */
        private volatile boolean flashlightOn;

        public void setFlashlight(boolean flashlightOn) {
            this.flashlightOn = flashlightOn;
        }

        public FlashlightTask(CameraController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.toggleFlashlightImpl(flashlightOn);

        }
    }

    private static class ReleaseTask implements Runnable {
        private final CameraController controller;

        public ReleaseTask(CameraController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.releaseImpl2();
        }
    }

    private static class PreviewCallbackImpl implements FrameBuffer.PreviewFrameCallback {
        private final CameraController controller;

        public PreviewCallbackImpl(CameraController controller) {
            this.controller = controller;
        }

        @Override
        public void onFrameAvailable(FrameBuffer request) {
            // The first frame after setup promotes the state. In any other state, frames are
            // ignored without skipFrame.
            if(controller.cameraState  == CameraState.PREVIEW_STARTING) {
                controller.cameraState  = CameraState.PREVIEWING;
            }

            if(controller.cameraState  == CameraState.PREVIEWING) {
                controller.onPreviewFrame(request);
            }
        }
    }
}
