/*
 * Connects a preview view, a camera and a muxing encoder to a native render and encode engine.
 * User actions on the Java side are forwarded to native methods. Two state fields gate which calls
 * take effect: one for recording and one for preview. Native code calls back into the public
 * FromNative methods to open the camera, bind textures, reach the encoder surface, get monotonic
 * timestamps and read pixels for covers. Construction loads the native library and runs native
 * init before it registers the preview and camera callbacks, so surface events then drive
 * startPreview and stopPreview. In record mode 2 an input video player is started, paused, resumed
 * and stopped together with the encoder.
 */
package com.lorrenia.quasato.video;

import android.content.res.AssetManager;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.mediacore.R;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.VideoCoverUtils;
import com.lorrenia.quasato.video.do_.VideoCamera;
import com.lorrenia.quasato.video.if_.MuxerEncoder;
import com.lorrenia.quasato.video.gl.PixelReader;
import com.lorrenia.quasato.video.model.CollabSentenceBean;
import com.lorrenia.quasato.video.player.InputVideoPlayer;
import com.lorrenia.quasato.video.params.WaterMarkInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录像控制类
 *
 */
public class SMVideoRecordingScheduler implements RecordingControl {
    private static final String TAG = SMVideoRecordingScheduler.class.getSimpleName();

    private SMRecordingPreviewView mPreviewView;
    private VideoCamera mCamera;
    private MuxerEncoder mSurfaceEncoder;
    private InputVideoPlayer mInputVideoPlayer;

    /**
     * Starts as the front camera. configCameraFromNative updates it, and startPreview passes it on
     * when it creates the context or reopens the camera.
     */
    private int mCameraFacingId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Saved by startPreviewFromNative so the pause branch of startPreview can reattach the camera
     * to the same texture.
     */
    private int mCameraTextureId = 0;

    // 为 2 时同步控制输入视频播放器
    private int mRecordMode = 1;

    /**
     * Recording moves from INIT to RESUME through startRecord, between RESUME and PAUSE, and then
     * to STOP. Nothing returns it to INIT except setUp in the constructor, so each instance
     * records only once.
     */
    private static int STATE_NONE = 0;
    private static int RECORD_STATE_INIT = 1;
    private static int RECORD_STATE_PAUSE = 2;
    private static int RECORD_STATE_RESUME = 3;
    private static int RECORD_STATE_STOP = 4;
    private int mRecordState = STATE_NONE;
    /**
     * Preview stays NONE until the first successful startPreview creates the EGL context. After
     * that it only alternates between RESUME and PAUSE.
     */
    private static int PREVIEW_STATE_PAUSE = 1;
    private static int PREVIEW_STATE_RESUME = 2;
    private int mPreviewState = STATE_NONE;

    /**
     * Both paths are stored by requestCapture and read when notifyJavaToReadPixelsFromNative
     * builds the cover.
     */
    private String mVideoPath;
    private String mCapturePath;

    /**
     * Clock state for getAudioTimeStampFromNative; startRecord resets the flag and the last stamp.
     */
    private boolean mFirstTimeStampGetted = false;
    private long mStartTime = 0;
    private long mLastTimeStamp = 0;

    /**
     * Held weakly; once it is cleared, timestamps fall back to elapsed wall time.
     */
    private WeakReference<AudioServerApi> mWeakAudioServer;

    private long mNativeContext;
    /**
     * Remembered so the filter can be reapplied each time preview resumes; 10002 takes the default
     * branch with an empty curve path.
     */
    private int mCurrentFilter = 10002;

    /**
     * Lower bound in units of 1024 used by getBitRate.
     */
    public static final int VIDEO_BIT_RATE = 512;
    public static final int VIDEO_FRAME_RATE = 24;
    public static final String VIDEO_RESOLUTION = "480x480";
    public static final int OUTPUT_VIDEO_WIDTH = 480;
    public static final int OUTPUT_VIDEO_HEIGHT = 480;

    /**
     * Takes the larger of the recommended rate and 512, then multiplies by 1024. For example, a
     * recommendation of 800 gives 819200, and 300 gives 524288.
     */
    public static int getBitRate() {
        return Math.max(AppPreferences2.INSTANCE.getRecommendVideoBitRate(), VIDEO_BIT_RATE) * 1024;
    }

    public SMVideoRecordingScheduler(SMRecordingPreviewView previewView, VideoCamera camera, MuxerEncoder muxer) throws SMMediaException {
        // Mode 1 with no player, so every player branch below is skipped.
        this(previewView, camera, muxer, 1, null);
    }

    public SMVideoRecordingScheduler(SMRecordingPreviewView previewView, VideoCamera camera, MuxerEncoder muxer, int recordMode, InputVideoPlayer inputVideoPlayer) throws SMMediaException {
        try {
            // The library must load before any native method runs; a link failure becomes
            // SMMediaException with code 100001.
            NativeLibLoader.load();
        } catch (UnsatisfiedLinkError e) {
            throw new SMMediaException(100001, "load so exception!<==>" + e.getMessage(), e);
        }
        // The fields must be set before setUp, because init reads mRecordMode and the callbacks
        // use the view and the camera.
        mPreviewView = previewView;
        mCamera = camera;
        mSurfaceEncoder = muxer;
        mRecordMode = recordMode;
        mInputVideoPlayer = inputVideoPlayer;
        setUp();
    }

    /**
     * 初始化
     */
    private void setUp() {
        mRecordState = RECORD_STATE_INIT;
        // Native init runs before the callbacks are registered, so surface and frame events only
        // reach native code after it is initialised.
        init(mRecordMode);
        setPreviewCallback();
        setCameraCallback();
    }


    public void preparePlayer(String inputPath) {
        // Ignored unless mode is 2 and a player was supplied.
        if (mRecordMode == 2 && mInputVideoPlayer != null) {
            mInputVideoPlayer.setDataSource(inputPath);
        }
    }

    public void setAudioServer(AudioServerApi audioServer) {
        this.mWeakAudioServer = new WeakReference<>(audioServer);
    }


    @Override
    public void switchCamera() {
        switchCameraFacing();
    }

    public void cameraAutoFocus() {
        // Delegates directly, with no check of preview state.
        mCamera.triggerAutoFocus();
    }

    @Override
    public void switchFilter(int filterId) {
        // The id is always stored but applied only while preview runs; otherwise startPreview
        // applies it when preview resumes.
        mCurrentFilter = filterId;
        if (mPreviewState == PREVIEW_STATE_RESUME) {
            switchFilter(App.INSTANCE.getAssets(), filterId);
        }
    }

    public void setCollabSentences(int currentPartIndex, CollabSentenceBean[] collabSentences) {
        // Skips part indexes of 0 or less and null or empty arrays; native code receives the
        // array, its length and the index.
        if (currentPartIndex > 0 && collabSentences != null && collabSentences.length > 0) {
            setCollabSentence(collabSentences, collabSentences.length, currentPartIndex);
        }
    }

    public void enableWaterMark(boolean enableWaterMark) {
        setWaterMarkEnable(enableWaterMark);
    }

    public void enableBeauty(boolean enableBeauty) {
        setBeautyEnable(enableBeauty);
    }

    private void setPreviewCallback() {
        mPreviewView.setCallback(new SMRecordingPreviewView.PreviewCallback() {
            @Override
            public void onSurfaceCreated(Surface surface, int width, int height) {
                // The given surface and size are ignored; startPreview reads them from the view
                // again.
                startPreview();
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                resetRenderSize(width, height);

            }

            @Override
            public void onSurfaceDestroyed() {
                stopPreview();
            }
        });
    }

    private void setCameraCallback() {
        mCamera.setListener(new VideoCamera.CameraListener() {
            @Override
            public void onError(String msg) {
                // Camera errors are only logged.
                Log.i("problem", "onPermissionDismiss : " + msg);
            }

            @Override
            public void onFrameAvailable2() {
                // Each camera frame is forwarded to native code.
                notifyCameraFrameAvailable();
            }
        });
    }


    public void startPreview() {
        // Returns early if the view's surface is not ready.
        if (!mPreviewView.isSurfaceReady()) {
            Log.i(TAG, "startPreview failed : surface is not created!");
            return;
        }
        Surface surface = mPreviewView.getHolder().getSurface();
        int width = mPreviewView.getWidth();
        int height = mPreviewView.getHeight();

        if (surface == null || width <= 0 || height <= 0) {
            // While the surface or size is missing, startPreview reschedules itself on the next
            // animation frame, repeating until both are valid.
            mPreviewView.postOnAnimation(this::startPreview);
        } else if (mPreviewState == STATE_NONE) {
            // First start: creates the EGL context, which is later kept across pauses.
            prepareEGLContext(surface, width, height, mCameraFacingId);
            mPreviewState = PREVIEW_STATE_RESUME;
            // Runs after the state becomes RESUME, because switchFilter applies the filter only in
            // that state.
            switchFilter(mCurrentFilter);
            Log.i(TAG, "startPreview success");
        } else if (mPreviewState == PREVIEW_STATE_PAUSE) {
            // Resuming after a pause reopens the camera with the saved facing, reattaches the
            // saved texture and gives the existing context a new window surface.
            mCamera.openCamera(mCameraFacingId);
            mCamera.setPreviewTexture(mCameraTextureId);
            createWindowSurface(surface);
            mPreviewState = PREVIEW_STATE_RESUME;
            switchFilter(mCurrentFilter);
            Log.i(TAG, "startPreview success");
        } else {
            Log.e(TAG, "startPreview state error: " + mPreviewState);
        }
    }

    public void stopPreview() {
        // Does nothing unless preview is running. It drops the window surface and camera but keeps
        // the EGL context, so the next startPreview takes the pause branch.
        if (mPreviewState == PREVIEW_STATE_RESUME) {
            destroyWindowSurface();
            mCamera.releaseCamera();
            mPreviewState = PREVIEW_STATE_PAUSE;
        }
    }

    @Override
    public void startRecord() {
        startRecord(0);
    }

    public void startRecord(int startTime) {
        // Only works from INIT; the resets make the first timestamp of this recording 1.
        if (mRecordState == RECORD_STATE_INIT) {
            mFirstTimeStampGetted = false;
            mLastTimeStamp = 0;
            // Reports audio as 0 below API 21 and 1 otherwise; -1 is passed for the hardware
            // encoder argument and true for microphone use.
            int hasAudio = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : 1;
            startEncoding(OUTPUT_VIDEO_WIDTH, OUTPUT_VIDEO_HEIGHT, startTime, getBitRate(), VIDEO_FRAME_RATE, -1, true, hasAudio);
            if (mRecordMode == 2 && mInputVideoPlayer != null) {
                mInputVideoPlayer.start();
            }
            mRecordState = RECORD_STATE_RESUME;
        }
    }


    @Override
    public void resumeRecord() {
        // Needs a paused recording and a running preview; if the preview is paused, the call is
        // dropped and recording stays paused.
        if (mRecordState == RECORD_STATE_PAUSE && mPreviewState == PREVIEW_STATE_RESUME) {
            resumeEncoding();
            if (mRecordMode == 2 && mInputVideoPlayer != null) {
                mInputVideoPlayer.resume();
            }
            mRecordState = RECORD_STATE_RESUME;
        }
    }

    @Override
    public void pauseRecord() {
        // Only a running recording can pause; other states are ignored.
        if (mRecordState == RECORD_STATE_RESUME) {
            pauseEncoding();
            if (mRecordMode == 2 && mInputVideoPlayer != null) {
                mInputVideoPlayer.pause();
            }
            mRecordState = RECORD_STATE_PAUSE;
        }
    }

    @Override
    public void stopRecord() {
        if (mRecordState == RECORD_STATE_RESUME || mRecordState == RECORD_STATE_PAUSE) {
            // The state becomes STOP before native encoding stops; both running and paused
            // recordings can be stopped.
            mRecordState = RECORD_STATE_STOP;
            stopEncoding();
            if (mRecordMode == 2 && mInputVideoPlayer != null) {
                mInputVideoPlayer.stop();
            }
        }
    }

    @Override
    public void release() {
        // Clears the callbacks first, so no further surface, camera or encode events arrive during
        // teardown.
        if (mInputVideoPlayer != null) {
            mInputVideoPlayer.release();
        }
        mPreviewView.setCallback(null);
        mCamera.setListener(null);
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.setVideoFrameEncodeCallback(null);
        }
        // The encoder is shut down here only when recording never started.
        if (mRecordState == RECORD_STATE_INIT && mSurfaceEncoder != null) {
            mSurfaceEncoder.shutdown();
        }
        // EGL teardown happens only if preview ever started: the window surface goes first, then
        // the context.
        if (mPreviewState != STATE_NONE) {
            destroyWindowSurface();
            destroyEGLContext();
        }
    }


    private void switchFilter(AssetManager assets, int filterType) {
        // Maps filter ids to curve files: 10007, 10005 and 10006 have .acv assets, and any other
        // id gets an empty path.
        switch (filterType) {
            case 10007:
                switchFilter(filterType, assets, "sm_crema.acv");
                break;

            case 10005:
                switchFilter(filterType, assets, "sm_gingham.acv");
                break;

            case 10006:
                switchFilter(filterType, assets, "sm_vintage.acv");
                break;

            default:
                switchFilter(filterType, assets, "");
                break;
        }
    }

    private native void init(int recordMode);

    private native void prepareEGLContext(Surface surface, int width, int height, int defaultCameraFacing);

    private native void destroyEGLContext();

    private native void createWindowSurface(Surface surface);

    private native void destroyWindowSurface();

    private native void resetRenderSize(int surfaceWidth, int surfaceHeight);

    private native void switchFilter(int filterType, Object assets, String lutPathType);

    private native void switchCameraFacing();

    private native void startEncoding(int videoWidth, int videoHeight, int startTime, int videoBitRate, int videoFrameRate, int hardwareEncoder, boolean useMic, int hasAudio);

    private native void hotConfig(int width, int height, int videoBitRate, int videoFrameRate);

    private native void pauseEncoding();


    private native void setCollabSentence(CollabSentenceBean[] sentences, int size, int index);

    private native void setWaterMarkEnable(boolean enable);

    private native void setBeautyEnable(boolean enable);

    private native void nativeRequestCaptureFrame();

    private native void resumeEncoding();

    private native void stopEncoding();

    private native void notifyCameraFrameAvailable();

    private native void notifyVideoFrameAvailable();


    public void requestCapture(String currentVideoPath, String capturePath) {
        // The paths are stored before the native request so that notifyJavaToReadPixelsFromNative
        // can read them.
        mVideoPath = currentVideoPath;
        mCapturePath = capturePath;
        nativeRequestCaptureFrame();
    }

    /**
     * =======================jni调用java方法===========================================
     */


    /**
     * @param cameraFacing 摄像头方向
     */
    public CameraConfigInfo configCameraFromNative(int cameraFacing) {
        // Records the facing so that a later startPreview after a pause reopens the same camera.
        mCameraFacingId = cameraFacing;
        CameraConfigInfo info = mCamera.openCamera(cameraFacing);
        return info;
    }

    public void startPreviewFromNative(int textureId) {
        // Keeps the id for the resume branch of startPreview.
        mCameraTextureId = textureId;
        mCamera.setPreviewTexture(textureId);
    }

    public void updateCameraTexImageFromNative() {
        mCamera.updateTexImage();
    }

    public void releaseCameraFromNative() {
        mCamera.releaseCamera();
    }

    public void setVideoTextureIdFromNative(int textureId) {
        if (mInputVideoPlayer != null) {
            // The listener is empty; frames are pulled by updateVideoTexImageFromNative instead.
            mInputVideoPlayer.setOutputTexture(textureId, new InputVideoPlayer.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable() {
                }
            });
        }
    }

    public void updateVideoTexImageFromNative() {
        if (mInputVideoPlayer != null) {
            // Exceptions are printed and swallowed, so a player error never reaches the native
            // caller.
            try {
                mInputVideoPlayer.updateTexImage();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查编码器输入 Surface 是否就绪
     */
    public boolean createMediaCodecSurfaceEncoderFromNative(int videoWidth, int videoHeight, int videoBitRate, int videoFrameRate, int frameInterval) {
        // The size and rate parameters are unused; this only reports whether an encoder and its
        // input surface exist and creates nothing.
        return mSurfaceEncoder != null && mSurfaceEncoder.getInputSurface() != null;
    }


    public void hotConfigEncoderFromNative(int width, int height, int videoBitRate, int videoFrameRate, int frameInterval) {
        // A failed reconfiguration is logged and swallowed.
        try {
            if (mSurfaceEncoder != null) {
                mSurfaceEncoder.hotConfig(width, height, videoBitRate, videoFrameRate, frameInterval);
            }
        } catch (Exception e) {
            Log.e("problem", "hotConfigMediaCodecSurfaceEncoder failed");
        }
    }

    public void pullH264StreamFromDrainEncoderFromNative() {
        // Calls the encoder directly, so an encoder must be present.
        mSurfaceEncoder.pullH264StreamFromDrainEncoderFromNative();
    }

    public Surface getEncodeSurfaceFromNative() {
        return mSurfaceEncoder != null ? mSurfaceEncoder.getInputSurface() : null;
    }


    public void reConfigureFromNative(int frameIndex) {
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.reConfigureFromNative(frameIndex);
        }
    }

    public void closeMediaCodecCalledFromNative() {
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.shutdown();
        }
    }

    public long getAudioTimeStampFromNative() {
        long timeStamp;
        // The first call records the wall-clock start and returns 1. Later calls use the audio
        // server's display time while it is still reachable, and otherwise the milliseconds since
        // that start.
        if (!mFirstTimeStampGetted) {
            mFirstTimeStampGetted = true;
            mStartTime = System.currentTimeMillis();
            timeStamp = 1;
        } else {
            if (this.mWeakAudioServer != null) {
                AudioServerApi audioServer = mWeakAudioServer.get();
                if (audioServer != null) {
                    timeStamp = audioServer.getDisplayTimeMs();
                } else {
                    timeStamp = System.currentTimeMillis() - mStartTime;
                }
            } else {
                timeStamp = System.currentTimeMillis() - mStartTime;
            }
        }
        // Keeps stamps strictly increasing: if the last stamp was 40 and the source gives 40
        // again, 41 is returned.
        if (timeStamp <= mLastTimeStamp) {
            timeStamp = mLastTimeStamp + 1;
        }
        mLastTimeStamp = timeStamp;
        return timeStamp;
    }

    public WaterMarkInfo getWaterMarkParamFromNative() {
        // Built from a raw resource on every call.
        return WaterMarkInfo.createWaterMarkInfoFromRawRes(R.raw.video_watermark);
    }

    public void notifyJavaToReadPixelsFromNative(final int width, final int height) {
        try {
            // Four RGBA bytes per pixel, so 480 by 480 needs 921600 bytes; glReadPixels needs a
            // current GL context on the calling thread.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            PixelReader.checkGlError("glReadPixels");
            VideoCoverUtils.generateCoverAsync(byteBuffer, width, height, mVideoPath, mCapturePath);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
