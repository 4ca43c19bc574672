/*
 * Drives camera preview and video encoding through the SDK's EncodingRecorder and a replaceable
 * VideoEncoder. The constructor prepares SDK resources, builds the recorder and registers itself
 * as the preview view's callback and the recorder's camera-error listener. Surface callbacks then
 * feed the recorder: onSurfaceChanged hands it the valid surface, applies pending filters and,
 * when autoStartEncoding is set, creates the first encoder; startEncoding and changeResolution
 * replace the encoder, and stopEncoding drops it. Teardown is shared by stop and
 * onSurfaceDestroyed through stopRequested and surfaceReady, so the recorder is finished only once
 * no surface is in use. Camera errors are logged and passed on to errorListener.
 */
package com.lorrenia.quasato.live.video;

import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.live.video.encoder.EncoderOutput;
import com.lorrenia.quasato.live.video.encoder.VideoEncoder;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.stvideosdk.core.EncodingRecorder;
import com.lorrenia.stvideosdk.core.SdkResourceManager;
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener;
import com.lorrenia.stvideosdk.core.exception.STCameraException;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.model.TextureCallback;

/***
 * STVideoSdk调度器
 * 包括编码调度、开始/停止预览、切换前后置摄像头、闪光灯、滤镜、美颜等功能
 *
 */
public class SMRecordingScheduler implements SMRecordingPreviewView.PreviewCallback, CameraErrorListener {

    /**
     * Current encoder, or null; every path that builds a new one stops and drops the old one
     * first, and frameRate, iFrameInterval, encodeOption and variableBitrate hold the settings it
     * was last built with.
     */
    private VideoEncoder videoEncoder;

    /**surface是否已创建**/
    private boolean surfaceReady = false;

    /**是否在surface赋值时自动启动编码**/
    private boolean autoStartEncoding = false;

    /**
     * Created at the end of the constructor and set to null by whichever of stop or
     * onSurfaceDestroyed finishes it; methods that use it without a null check must run before
     * that.
     */
    private EncodingRecorder recorder;

    private ResourcePrepareListener prepareListener;

    /**
     * Handed to each encoder as it is created; changing it later does not reach an encoder already
     * running.
     */
    private EncoderOutput.OutputListener encodingListener;

    /**
     * Receives forwarded camera errors; stop clears it, so errors after stop are only logged.
     */
    private CameraErrorListener errorListener;

    private SMRecordingPreviewView previewView;

    private int width = 0;
    private int height = 0;
    /**
     * Kept in seconds and multiplied by 1000 when the auto-started encoder is created.
     */
    private int durationSeconds = 0;
    /**
     * Last argument to VideoEncoder.create; only startEncoding changes it.
     */
    private int encodingMode = 0;
    private boolean variableBitrate = true;
    private int frameRate;
    private boolean encodeOption;
    private int iFrameInterval;
    /**闪光灯是否打开**/
    private boolean flashlightEnabled = false;
    /**
     * Passed to setEncoderSize at construction and to setEncoderMirror on each toggle; starts
     * true.
     */
    private boolean mirrorPreview = true;

    /**
     * Set by stop and never cleared; tells onSurfaceDestroyed to finish the recorder instead of
     * only detaching the surface.
     */
    private boolean stopRequested = false;

    static {
        try {
            // A missing native library is caught and printed, so the class still loads.
            NativeLibLoader.load();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK resources are prepared first and the listener is called synchronously only if that
     * succeeds, before recorder exists; an STVideoException is logged and construction goes on.
     */
    public SMRecordingScheduler(SMRecordingPreviewView previewView, boolean autoStart, int expectWidth, int expectHeight, final int durationSeconds, ResourcePrepareListener listener) {
        autoStartEncoding = autoStart;
        width = expectWidth;
        height = expectHeight;
        this.durationSeconds = durationSeconds;
        this.previewView = previewView;
        this.previewView.setCallback(this);
        this.prepareListener = listener;

        try {
            SdkResourceManager.getInstance().prepare(App.INSTANCE.getApplicationContext());
            if (prepareListener != null) {
                prepareListener.onResourcePrepareComplete();
            }
        } catch (STVideoException e) {
            AppLog.error("prepareResource error", e);
        }

        recorder = new EncodingRecorder(App.INSTANCE.getApplicationContext());
        recorder.setFilterType(20001);
        recorder.setCameraErrorListener(this);
        // The preset comes from the starting size, e.g. 720x960 gives 202; it is computed only
        // here, so later size changes do not alter it.
        recorder.setEncoderSize(mirrorPreview, getPresetForSize(width, height));
    }

    public SMRecordingScheduler(SMRecordingPreviewView previewView, ResourcePrepareListener listener) {
        // Defaults to 720x960, no auto-start and zero duration.
        this(previewView, false, 720, 960, 0, listener);
    }

    public void setCameraFacing(int facing) {
        if (recorder != null) {
            recorder.setFilterType(facing);
        }
    }

    public void setParameter(int parameterType, float value) {
        if (recorder != null) {
            recorder.setFilterLevel(parameterType, value);
        }
    }

    public void applyFilter(String filterName) {
        recorder.setFilterName(filterName);
    }

    /**
     * SurfaceHolder.Callback.surfaceCreated回调时调用
     **/
    @Override
    public void onSurfaceCreated(Surface surface, int renderWidth, int renderHeight) {
        Log.i("SMRPreviewScheduler", "createSurface");
        // Only records readiness; the recorder first receives the surface in onSurfaceChanged.
        surfaceReady = true;
    }

    @Override
    public void onSurfaceChanged(int renderWidth, int renderHeight) {
        Log.i("SMRPreviewScheduler", "resetRenderSize");
        // The surface is read from the preview holder rather than passed in, and nothing happens
        // unless it exists and is valid.
        if (previewView != null) {
            SurfaceHolder holder = previewView.getHolder();
            if (holder != null) {
                Surface surface = holder.getSurface();
                if (surface != null && surface.isValid()) {
                    recorder.onSurfaceUpdate2(surface, renderWidth, renderHeight);

                    /*** 应用滤镜 ***/
                    recorder.applyPendingFilters();


                    /***进行预览时创建编码器对象，准备编码操作**/
                    if (videoEncoder == null && autoStartEncoding) {
                        // Auto-start uses fixed settings of 15 fps, I-frame interval 1,
                        // encodeOption true and constant bitrate, stored so changeResolution
                        // reuses them; the null check keeps later size changes from creating a
                        // second encoder.
                        frameRate = 15;
                        iFrameInterval = 1;
                        encodeOption = true;
                        variableBitrate = false;
                        // Duration goes in as milliseconds; with the two-argument constructor
                        // durationSeconds is 0, so 0 is passed.
                        videoEncoder = VideoEncoder.create(recorder, width, height, durationSeconds * 1000, frameRate, iFrameInterval, encodeOption, variableBitrate, encodingMode);
                        videoEncoder.setOutputListener(encodingListener);
                        videoEncoder.start();
                    }
                }
            }
        }
    }



    /***
     * 应用默认码率
     */
    public void applyDefaultBitrate() {
        if (videoEncoder != null) {
            // Arguments follow the updateBitrateAndFps order: -1 for bitrate and I-frame interval,
            // 15 for frame rate; nothing happens without an encoder.
            videoEncoder.updateParameters(-1,15,-1);
        }
    }

    /**
     * 结束预览
     **/
    @Override
    public void onSurfaceDestroyed() {
        Log.i("SMRPreviewScheduler", "destroySurface");
        // After stop, surface loss completes teardown: encoder stopped, recorder ended, cleared,
        // finished and dropped; otherwise only the surface is detached and the recorder kept.
        if (stopRequested) {
            stopEncoding();
            recorder.endEncoding();
            recorder.onSurfaceCleared();
            recorder.finishRecording();
            recorder = null;
        } else {
            recorder.onSurfaceCleared();
        }
        surfaceReady = false;

    }

    /**
     * 结束操作
     **/
    public void stop() {
        Log.i("SMRPreviewScheduler", "stop");
        // Marking the stop first lets a later onSurfaceDestroyed do the full teardown when a
        // surface is still up now.
        stopRequested = true;
        stopEncoding();
        // With no ready surface the recorder is finished here; otherwise it stays until
        // onSurfaceDestroyed finishes it.
        if (!surfaceReady && recorder != null) {
            recorder.endEncoding();
            recorder.finishRecording();
            recorder = null;
        }
        errorListener = null;
        prepareListener = null;
    }

    /**
     * 停止预览
     **/
    public void stopPreview() {
        Log.i("SMRPreviewScheduler", "stopPreview");
        // Only ends the recorder's encoding; videoEncoder is left as it is.
        recorder.endEncoding();
    }

    /**
     * 调配码场大小
     **/
    public void changeResolution(int widthE, int heightE, int bitRateE) {
        boolean shouldRestartEncoding = false;
        // The encoder is rebuilt only when the size differs and one exists, e.g. 720x960 to
        // 480x640 restarts it, while the same size just updates the stored fields.
        if ((widthE != width || heightE != height) && videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder = null;
            shouldRestartEncoding = true;
        }
        width = widthE;
        height = heightE;
        // bitRateE is divided by 1000 into durationSeconds, e.g. 800000 gives 800, and is passed
        // in the slot that startEncoding fills with durationMillis.
        durationSeconds = bitRateE / 1000;
        if (shouldRestartEncoding) {
            videoEncoder = VideoEncoder.create(recorder, width, height, bitRateE, frameRate, iFrameInterval, encodeOption, variableBitrate, encodingMode);
            videoEncoder.setOutputListener(encodingListener);
            videoEncoder.start();
        }
    }

    /**
     * 开始编码
     **/
    public void startEncoding(int width, int height, int durationMillis, int frameRate, int iFrameInterval, boolean compressiblePhone, boolean useSurfaceInput, boolean variableBitrate,int cond, EncoderOutput.OutputListener listener) {
        Log.i("SMRPreviewScheduler", "startEncoding: " + width + "x" + height + ", frameRate:" + frameRate + ", iframe:" + iFrameInterval + ", vbr:" + variableBitrate);
        this.encodingListener = listener;
        this.width = width;
        this.height = height;
        // Stored in seconds by integer division, e.g. 2500 ms gives 2, while the full millisecond
        // value goes to the encoder.
        this.durationSeconds = durationMillis / 1000;
        // Mode is reset on each call: 0 with surface input, otherwise 1 when cond is 0 and 2 for
        // any other cond.
        this.encodingMode = 0;
        if (!useSurfaceInput) {
            encodingMode = cond==0 ? 1 : 2;
        }
        this.variableBitrate = variableBitrate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.encodeOption = compressiblePhone;

        // Any running encoder is stopped and dropped, so each call starts a fresh one with these
        // settings.
        if (this.videoEncoder != null) {
            this.videoEncoder.stop();
            this.videoEncoder = null;
        }

        this.videoEncoder = VideoEncoder.create(recorder, this.width, this.height, durationMillis, frameRate, iFrameInterval, compressiblePhone, this.variableBitrate, encodingMode);
        this.videoEncoder.setOutputListener(this.encodingListener);
        this.videoEncoder.start();
    }

    /**
     * 停止编码 停止编码，释放编码器
     **/
    public void stopEncoding() {
        Log.i("SMRPreviewScheduler", "stopEncoding");
        // Does nothing without an encoder, so stop and onSurfaceDestroyed can both call it in
        // turn.
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder = null;
        }
    }

    /**
     * 镜像相机作为前置摄像头
     **/
    public void toggleMirror() {
        // Flips the stored flag and pushes it to the recorder, which must not yet have been
        // dropped.
        mirrorPreview = !mirrorPreview;
        recorder.setEncoderMirror(mirrorPreview);
    }

    /***
     * 请求插入一帧关键帧
     */
    public void requestKeyFrame() {
        Log.i("SMRPreviewScheduler", "forceGenKeyFrame");
        if (videoEncoder != null) {
            // The key frame is requested by calling reset on the encoder; nothing happens when
            // none exists.
            videoEncoder.reset();
        }
    }

    /**
     * 动态配置，码率，帧率，IP帧 间隔
     *
     * @param bitRate.
     * @param frameRate
     * @param width     no use
     * @param iFrameInterval
     */
    public void updateBitrateAndFps(int bitRate, int frameRate, int width, int iFrameInterval) {
        Log.i("SMRPreviewScheduler", "hotConfig, bitrate:" + bitRate + ", fps:" + frameRate + ", iframe:" + iFrameInterval);
        // width is ignored; values go straight to the encoder and are not stored, so a later
        // rebuild uses the earlier settings.
        if (videoEncoder != null) {
            videoEncoder.updateParameters(bitRate,frameRate,iFrameInterval);
        }
    }

    /**
     * 切换前置或后置摄像头
     */
    public void switchCamera() {
        // Only flips the mirror flag through toggleMirror; no other camera call is made here.
        toggleMirror();
    }

    /**
     * 打开关闭闪光灯
     */
    public void toggleFlashlight() {
        // The toggled flag is passed to setEncoderMute, the only recorder call made here.
        flashlightEnabled = !flashlightEnabled;
        recorder.setEncoderMute(flashlightEnabled);
    }

    public SMRecordingPreviewView getPreviewView() {
        return previewView;
    }

    public void setEncodingListener(EncoderOutput.OutputListener listener) {
        encodingListener = listener;
    }

    public void setErrorListener(CameraErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Each of the four error callbacks logs the exception and forwards it to errorListener when
     * one is set.
     */
    @Override
    public void onStartFailed(STCameraException e) {
        Log.e("SMRPreviewScheduler", "onOpenCameraFailed" + e);
        if (errorListener != null) {
            errorListener.onStartFailed(e);
        }
    }

    @Override
    public void onSwitchFailed(STCameraException e) {
        Log.e("SMRPreviewScheduler", "onSwitchCameraFailed" + e);
        if (errorListener != null) {
            errorListener.onSwitchFailed(e);
        }
    }

    @Override
    public void onPreviewFailed(STCameraException e) {
        Log.e("SMRPreviewScheduler", "onSetPreviewTextureCallback" + e);
        if (errorListener != null) {
            errorListener.onPreviewFailed(e);
        }
    }

    @Override
    public void onFlashlightFailed(STCameraException e) {
        Log.e("SMRPreviewScheduler", "onToggleFlashlightFailed" + e);
        if (errorListener != null) {
            errorListener.onFlashlightFailed(e);
        }
    }

    public void setRecordListener(TextureCallback listener) {
        // Sets the recorder's frame target; the recorder must still exist.
        recorder.setFrameTarget(listener);
    }

    public void startPreview() {
        // Starts the recorder through startEncoder; does nothing once the recorder is dropped.
        if (recorder != null) recorder.startEncoder();
    }

    /**
     * Pauses the recorder and stops and drops the encoder; the recorder itself
     * is kept.
     */
    public void release() {
        // When recorder is already null the encoder stop is skipped as well.
        if(recorder != null){
            recorder.pauseEncoder();
            stopEncoding();
        }
    }

    public void setFlashMode(int flashMode) {
        if(recorder != null){
            // The mode is passed to setEncoderMode; nothing happens once the recorder is dropped.
            recorder.setEncoderMode(flashMode);
        }

    }

    /**
     * Fired at most once, synchronously from the constructor, and only when SDK preparation
     * succeeds.
     */
    public interface ResourcePrepareListener {
        void onResourcePrepareComplete();
    }

    public EGLContext getEGLContext() {
        // Reads the context from the recorder, so it needs a recorder that has not been dropped.
        return recorder.getEglContext();
    }

    /** 根据编码尺寸选择预设 **/
    private int getPresetForSize(int width, int height) {
        // Both sides must fit a tier, checked smallest first: 360x640 gives 301, 480x640 gives
        // 201, 360x720 falls through to 202 because 720 exceeds 640, and 1080x1920 gives 302.
        if (width <= 360 && height <= 640) return 301;
        else if (width <= 480 && height <= 640) return 201;
        else if (width <= 720 && height <= 960) return 202;
        else return 302;
    }
}
