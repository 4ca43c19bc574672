/*
 * Couples a VideoCamera and a MuxerEncoder to a native rendering context that draws the preview,
 * applies filters and feeds the encoder. The constructor loads the native libraries, creates the
 * native context and forwards each camera frame notification to native code. Java drives preview
 * and recording through two small state machines, mRecordState and mPreviewState. The native side
 * calls back into the public "FromNative" methods to open the camera, attach its texture, reach
 * the encoder, drain output, get timestamps, watermark data and captured pixels. The encoder must
 * be prepared before recording starts. When native closes the encoder, the field is cleared and a
 * new one is needed for the next recording.
 */
package com.lorrenia.quasato.video.capture;

import android.content.res.AssetManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.camera.CameraParamSettingException;
import com.lorrenia.quasato.mediacore.R;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.VideoCoverUtils;
import com.lorrenia.quasato.video.do_.VideoCamera;
import com.lorrenia.quasato.video.if_.MuxerEncoder;
import com.lorrenia.quasato.video.gl.PixelReader;
import com.lorrenia.quasato.video.params.WaterMarkInfo;

import java.lang.ref.WeakReference;

/**
 * Android端采集调度层
 */
public class VideoCaptureScheduler
{
    /**
     * Equal to CameraInfo.CAMERA_FACING_BACK, so a scheduler built without a facing id starts with
     * isFrontCamera() false.
     */
    public static final int DEFAULT_CAMERA_FACING_ID = 0;

    private static final String TAG = VideoCaptureScheduler.class.getSimpleName();

    /**
     * Starting value for both state machines, meaning the step has not happened yet.
     */
    private static int STATE_NONE = 0;

    /**
     * INIT is set by setUp, RECORDING by startRecord and STOP only by
     * closeMediaCodecCalledFromNative; prepareEncoder and startRecord act only in INIT or STOP.
     */
    private static int RECORD_STATE_INIT = 1;
    private static int RECORD_STATE_RECORDING = 2;
    private static int RECORD_STATE_STOP = 3;

    /**
     * PAUSE follows stopPreview and RESUME follows startPreview; release tears down native
     * surfaces for either of them.
     */
    private static int PREVIEW_STATE_PAUSE = 1;
    private static int PREVIEW_STATE_RESUME = 2;

    private int mRecordState;
    private int mPreviewState;

    private long mNativeContext;
    private VideoCamera mCamera;
    private MuxerEncoder mSurfaceEncoder;
    /**
     * Held weakly, so a collected audio server makes getCurrentTimeStampMs fall back to the wall
     * clock.
     */
    private WeakReference<AudioServerApi> mWeakAudioServer;

    /**
     * Only one capture can be pending: requestCapture overwrites both fields, and they are read
     * again when the save finishes.
     */
    private String mCapturePath;
    private PhotoCaptureCallback mPhotoCaptureCallback;

    private int mCameraFacingId = DEFAULT_CAMERA_FACING_ID;
    /**
     * Saved from startPreviewFromNative so that resuming a paused preview can reattach the camera
     * without native supplying the id again.
     */
    private int mCameraTextureId = 0;

    /**
     * Timestamp base and last value, reset by every startRecord.
     */
    private boolean mFirstTimeStampGetted = false;
    private long mStartTime = 0;
    private long mLastTimeStamp = 0;

    /**
     * Remembered so a filter chosen before the first startPreview is applied once the EGL context
     * exists.
     */
    private int mCurrentFilter = 10002;

    /**
     * Native libraries must load before setUp, because setUp calls nativeInit; a link failure is
     * rethrown with code 100001.
     */
    public VideoCaptureScheduler(VideoCamera camera, int cameraFacingId) throws SMMediaException
    {
        mPreviewState = mRecordState = STATE_NONE;
        try
        {
            NativeLibLoader.loadLibraries();
        } catch (UnsatisfiedLinkError e)
        {
            throw new SMMediaException(100001, "load so exception!" + "<==>" + e.getMessage(), e);
        }

        mCameraFacingId = cameraFacingId;
        // mCamera must be assigned before setUp, since setCameraCallback dereferences it.
        mCamera = camera;
        setUp();
    }

    public VideoCaptureScheduler(VideoCamera camera) throws SMMediaException
    {
        this(camera, DEFAULT_CAMERA_FACING_ID);
    }

    private void setUp()
    {
        mRecordState = RECORD_STATE_INIT;
        // 创建Native上下文
        nativeInit();

        setCameraCallback();
    }

    private void setCameraCallback()
    {
        // Frame-available events go straight to native code; camera errors are only logged.
        mCamera.setListener(new VideoCamera.CameraListener()
        {
            @Override
            public void onFrameAvailable2()
            {
                nativeNotifyCameraFrameAvailable();
            }

            @Override
            public void onError(String s)
            {
                Log.i("problem", "onPermissionDismiss : " + s);
            }

        });
    }

    /**
     * Optional; without it audio timestamps come from System.currentTimeMillis.
     */
    public void setAudioServer(AudioServerApi audioServerApi)
    {
        mWeakAudioServer = new WeakReference<>(audioServerApi);
    }


    public void switchCamera()
    {
        // The stored facing id changes only when native calls configCameraFromNative.
        nativeSwitchCameraFacing();
    }

    public void cameraAutoFocus()
    {
       mCamera.triggerAutoFocus();
    }

    /**
     * The id is always stored but applied only in RESUME: before the first preview there is no EGL
     * context, and while paused startPreview does not reapply it.
     */
    public void switchFilter(int filterId)
    {
        mCurrentFilter = filterId;
        if (mPreviewState == PREVIEW_STATE_RESUME)
        {
            // Native code receives the app AssetManager so it can load the .acv asset chosen
            // below.
            switchFilter(App.INSTANCE.getAssets(), filterId);
        }
    }

    public void enableBeauty(boolean flag)
    {
        nativeSetBeautyEnable(flag);
    }

    /**
     * From NONE, builds the EGL context with the given preview size, a fixed 720x1280 encoder size
     * and the current facing id. From PAUSE, Java reopens the camera, reattaches the saved texture
     * and creates a window surface on the existing context. In RESUME, it only logs an error.
     */
    public void startPreview(Surface surface, int width, int height)
    {
        if (mPreviewState == STATE_NONE)
        {
            // 绑定surface
            nativePrepareEGLContext(surface, width, height, 720, 1280, mCameraFacingId);
            // The state must be RESUME before switchFilter, or the stored filter would be recorded
            // but not applied.
            mPreviewState = PREVIEW_STATE_RESUME;
            switchFilter(mCurrentFilter);
            Log.i(TAG, "startPreview success");
        }
        else if (mPreviewState == PREVIEW_STATE_PAUSE)
        {
            // Relies on mCameraTextureId having been set by an earlier startPreviewFromNative.
            mCamera.openCamera(mCameraFacingId);
            mCamera.setPreviewTexture(mCameraTextureId);
            nativeCreateWindowSurface(surface);
            mPreviewState = PREVIEW_STATE_RESUME;

            Log.i(TAG, "startPreview success");
        }
        else
        {
            Log.e(TAG, "startPreview state error: " + mPreviewState);
        }
    }

    public void resetRenderSize(int width, int height)
    {
        // Forwarded with no state check.
        nativeResetRenderSize(width, height);
    }

    /**
     * Only acts in RESUME and keeps the EGL context, so the next startPreview takes the PAUSE
     * path; repeated calls do nothing.
     */
    public void stopPreview()
    {
        if (mPreviewState == PREVIEW_STATE_RESUME)
        {
            nativeDestroyWindowSurface();
            mCamera.releaseCamera();
            mPreviewState = PREVIEW_STATE_PAUSE;
        }
    }

    public void prepareEncoder(String url)
    {
        // Ignored while recording; if construction fails the field becomes null and startRecord
        // refuses to run.
        if (mRecordState == RECORD_STATE_INIT || mRecordState == RECORD_STATE_STOP)
        {
            mSurfaceEncoder = createNewEncoder(url);
        }
    }

    public void startRecord()
    {
        if (mSurfaceEncoder == null)
        {
            Log.e(TAG, "startRecord error: encoder not prepared");
            return;
        }
        // Calling again while recording has no effect, because the state is RECORDING.
        if (mRecordState == RECORD_STATE_INIT || mRecordState == RECORD_STATE_STOP)
        {
            // Resetting here makes the first audio timestamp of each recording equal 1.
            mFirstTimeStampGetted = false;
            mLastTimeStamp = 0;
            // Passes width 720, height 1280, degree 0, bitRate 5242880 (5 x 1024 x 1024),
            // frameRate 24, videoMaxFrames -1 and useSurfaceEncoder true. The surfaceEncoderType
            // is 0 below API 21 and 1 otherwise.
            nativeStartRecord(720, 1280, 0, 1024 * 1024 * 5, 24, -1, true, (Build.VERSION.SDK_INT < 21 ? 0 : 1));
            mRecordState = RECORD_STATE_RECORDING;
        }
    }

    /**
     * Only signals native code; the state stays RECORDING until native calls
     * closeMediaCodecCalledFromNative, which sets STOP.
     */
    public void stopRecord()
    {
        // 判断当前是否正在录制
        if (mRecordState == RECORD_STATE_RECORDING)
        {
            nativeStopRecord();
        }
    }

    public void release()
    {
        // Callbacks are detached first, so later camera frames and pending photo results are no
        // longer forwarded.
        mPhotoCaptureCallback = null;
        mCamera.setListener(null);
        if (mSurfaceEncoder != null)
        {
            mSurfaceEncoder.setVideoFrameEncodeCallback(null);
            mSurfaceEncoder.shutdown();
        }

        // The EGL context exists in both PAUSE and RESUME, so both are torn down here.
        if (mPreviewState != STATE_NONE)
        {
            nativeDestroyWindowSurface();
            nativeDestroyEGLContext();
        }
    }

    private MuxerEncoder createNewEncoder(String url)
    {
        try
        {
            // Uses the same 720x1280, 5242880 bit/s and 24 fps values that startRecord passes to
            // native code.
            return new MuxerEncoder(url, 720, 1280, 1024 * 1024 * 5, 24, -1L);
        } catch (Exception e)
        {
            Log.e(TAG, "createNewEncoder error: ", e);
        }

        // Any construction exception is logged and null is returned.
        return null;
    }

    private void switchFilter(AssetManager mAssetManager, int id)
    {
        // Three ids map to bundled .acv curve files; every other id, including the default 10002,
        // is passed with an empty path.
        switch (id)
        {
            case 10005:
                nativeSwitchFilter(id, mAssetManager, "sm_gingham.acv");
                break;
            case 10006:
                nativeSwitchFilter(id, mAssetManager, "sm_vintage.acv");
                break;
            case 10007:
                nativeSwitchFilter(id, mAssetManager, "sm_crema.acv");
                break;
            default:
                nativeSwitchFilter(id, mAssetManager, "");
                break;
        }
    }

    /**
     * Native code captures after drawing the next frame and then calls
     * notifyJavaToReadPixelsFromNative, which reports through the stored callback.
     */
    public void requestCapture(String photoPath, PhotoCaptureCallback callback)
    {
        mCapturePath = photoPath;
        mPhotoCaptureCallback = callback;
        nativeRequestCaptureFrame();
    }

    public int getCurCameraFacingId()
    {
        return mCameraFacingId;
    }

    public boolean isFrontCamera()
    {
        // Uses the id last chosen by the constructor or configCameraFromNative.
        return mCameraFacingId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isFlashlightOn()
    {
        return mCamera != null && mCamera.isFlashOn();
    }

    public void toggleFlashlight(boolean isOn) throws CameraParamSettingException
    {
        if (mCamera != null)
        {
            if (isOn)
            {
                mCamera.turnFlashOff();
            }
            else
            {
                mCamera.toggleFlash();
            }
        }
    }

    /******************************** callbacks from native **********************************/

    // 回传给native的摄像头配置信息
    public CameraConfigInfo configCameraFromNative(int cameraFacingId)
    {
        // Recording the facing id here keeps isFrontCamera and the PAUSE-path reopen consistent
        // with the camera native opened.
        mCameraFacingId = cameraFacingId;
        return mCamera.openCamera(cameraFacingId);
    }

    // native获取到surfaceTexture后，通过传递纹理Id给java层，启动相机预览
    public void startPreviewFromNative(int cameraTextureId)
    {
        // Kept for startPreview's PAUSE path.
        mCameraTextureId = cameraTextureId;
        mCamera.setPreviewTexture(cameraTextureId);
    }

    // 告诉java可以把相机新画面更新到纹理上面
    public void updateCameraTexImageFromNative()
    {
        mCamera.updateTexImage();
    }

    // 关闭相机，销毁
    public void releaseCameraFromNative()
    {
        mCamera.releaseCamera();
    }

    // 编码器及其输入surface是否已就绪
    public boolean createMediaCodecSurfaceEncoderFromNative(int width, int height, int bitRate, int frameRate, int gopSize)
    {
        // Nothing is created here: it reports whether prepareEncoder produced an encoder with an
        // input surface, and the size and rate arguments are not used.
        if (mSurfaceEncoder != null && mSurfaceEncoder.getInputSurface() != null)
        {
            return true;
        }
        return false;
    }

    public void hotConfigEncoderFromNative(int width, int height, int bitRate, int frameRate, int gopSize)
    {
        try
        {
            if (mSurfaceEncoder != null)
            {
                // Failures are only logged, and without an encoder the call is skipped.
                mSurfaceEncoder.hotConfig(width, height, bitRate, frameRate, gopSize);
            }
        } catch (Exception e)
        {
            Log.e("problem", "hotConfigMediaCodecSurfaceEncoder failed");
        }
    }

    public void pullH264StreamFromDrainEncoderFromNative()
    {
        // 手动触发，通知编码器吐编码后的数据
        if (mSurfaceEncoder != null)
        {
            // Native code calls this to make the encoder emit encoded data; it does nothing when
            // no encoder exists.
            mSurfaceEncoder.pullH264StreamFromDrainEncoderFromNative();
        }
    }

    /**
     * Returns null before prepareEncoder, after a failed prepare, or after native closes the
     * encoder.
     */
    public Surface getEncodeSurfaceFromNative()
    {
        if (mSurfaceEncoder != null)
        {
            return mSurfaceEncoder.getInputSurface();
        }

        return null;
    }

    public void reConfigureFromNative(int messageCode)
    {
        if (mSurfaceEncoder != null)
        {
            // The message code is passed through unchanged.
            mSurfaceEncoder.reConfigureFromNative(messageCode);
        }
    }

    public void closeMediaCodecCalledFromNative()
    {
        // Clearing the field makes later native callbacks find no encoder. Setting STOP lets
        // prepareEncoder and startRecord run again; with no encoder, the state is left unchanged.
        if (mSurfaceEncoder != null)
        {
            mSurfaceEncoder.setVideoFrameEncodeCallback(null);
            mSurfaceEncoder.shutdown();
            mSurfaceEncoder = null;
            mRecordState = RECORD_STATE_STOP;
        }
    }

    // 以第一次回调为起点，返回相对时间戳（毫秒）
    public long getAudioTimeStampFromNative()
    {
        long timeStamp;

        // The first call fixes the base and returns 1, not 0.
        if (!mFirstTimeStampGetted)
        {
            mFirstTimeStampGetted = true;
            mStartTime = getCurrentTimeStampMs();
            timeStamp = 1;
        }
        else
        {
            timeStamp = getCurrentTimeStampMs() - mStartTime;
        }

        // 保证时间戳单调递增
        if (timeStamp <= mLastTimeStamp)
        {
            timeStamp = mLastTimeStamp + 1;
        }

        mLastTimeStamp = timeStamp;
        return timeStamp;
    }

    private long getCurrentTimeStampMs()
    {
        long timeStamp;
        // Prefers the audio server's display time, so video timing can follow it; if the server is
        // unset or collected, the wall clock is used instead.
        if (mWeakAudioServer != null)
        {
            AudioServerApi audioServer = mWeakAudioServer.get();
            timeStamp = audioServer != null ? audioServer.getDisplayTimeMs() : System.currentTimeMillis();
        }
        else
        {
            timeStamp = System.currentTimeMillis();
        }

        return timeStamp;
    }

    public WaterMarkInfo getWaterMarkParamFromNative()
    {
        // A new WaterMarkInfo is built from the raw resource on every call.
        return WaterMarkInfo.createWaterMarkInfoFromRawRes(R.raw.video_watermark);
    }

    /**
     * Reads a width x height frame with PixelReader and saves it asynchronously to mCapturePath.
     * The callback is null-checked each time because release may clear it first. If reading or
     * starting the save throws, the error is logged and also reported to onError.
     */
    public void notifyJavaToReadPixelsFromNative(int width, int height)
    {
        try
        {
            // 截帧
            java.nio.ByteBuffer framePixels = PixelReader.readPixels(width, height);
            // 保存图片并完成相关回调
            VideoCoverUtils.saveFrameAsync(framePixels, width, height, mCapturePath, new VideoCoverUtils.ResultCallback()
            {
                @Override
                public void onSuccess(String filePath)
                {
                    if (mPhotoCaptureCallback != null)
                    {
                        // Reports the field as read when the save completes, so a newer
                        // requestCapture changes which path is reported.
                        mPhotoCaptureCallback.onCaptured(mCapturePath);
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    if (mPhotoCaptureCallback != null)
                    {
                        mPhotoCaptureCallback.onError(e);
                    }
                }
            });


        } catch (Exception e)
        {
            Log.e(TAG, "notifyJavaToReadPixelsFromNative error: ", e);


            if (mPhotoCaptureCallback != null)
            {
                mPhotoCaptureCallback.onError(e);
            }
        }
    }

    /******************************** native call ********************************/

    // 初始化上下文
    private native void nativeInit();

    // 获取Native侧的各种控制能力
    private native void nativeSetWaterMarkEnable(boolean isEnable);

    /**
     * Forwarded without any preview or record state check.
     */
    private native void nativeSetBeautyEnable(boolean isEnable);

    private native void nativeResetRenderSize(int width, int height);

    // eglContext环境搭建
    private native void nativePrepareEGLContext(Surface previewSurface, int predictWidth, int predictHeight, int encoderWidth, int encoderHeight, int cameraFacingId);

    // 外面通知我们surface变化
    private native void nativeCreateWindowSurface(Surface newSurface);

    // 销毁窗口surface
    private native void nativeDestroyWindowSurface();

    /**
     * Called only from release, after the window surface is destroyed.
     */
    private native void nativeDestroyEGLContext();

    // 切换滤镜
    private native void nativeSwitchFilter(int filterId, Object assetManager, String acvPath);

    // 通知我们摄像头数据过来了
    private native void nativeNotifyCameraFrameAvailable();

    // 切换前后摄像头
    private native void nativeSwitchCameraFacing();

    // 开始录制
    private native void nativeStartRecord(int width, int height, int degree, int bitRate, int frameRate, int videoMaxFrames, boolean useSurfaceEncoder, int surfaceEncoderType);

    // 暂停和重启录制
    private native void nativePauseRecord();
    private native void nativeResumeRecord();

    // 停止录制
    private native void nativeStopRecord();

    // 通知Native在绘制下一帧后进行截帧
    private native void nativeRequestCaptureFrame();
}
