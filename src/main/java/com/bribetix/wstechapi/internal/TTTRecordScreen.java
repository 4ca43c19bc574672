/*
 * Drives screen recording through one shared instance, where an integer event code selects the
 * step: 80 prepares capture from an Activity, 81 starts recording with the capture result Intent
 * and a size, bit-rate and frame-rate config, and 82 stops it. The steps must run in that order,
 * because 80 creates the CredentialStore that 81 requires and 82 releases it and clears the field.
 * One ReentrantLock serializes the three steps around that shared field. Each recording goes to a
 * new timestamped file under the public DCIM directory, and recorded-duration updates are passed
 * to the worker thread as message 31.
 */
package com.bribetix.wstechapi.internal;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;

import com.azx.myandroidscreenrecordandcrop.CosUploadUrlFetcher;
import com.azx.myandroidscreenrecordandcrop.CredentialStore;
import com.azx.myandroidscreenrecordandcrop.recorder.CharProto;
import com.bribetix.bean.ScreenRecordConfig;
import com.bribetix.library.GlobalHolder;
import com.bribetix.utils.PviewLog;
import com.bribetix.wstechapi.model.VideoModuleConfig;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <b>所属产品：</b>PView <br/>
 * <b>文件说明：</b>录屏功能 <br/>
 */
public class TTTRecordScreen {
    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TTTRecordScreen holder = null;
    private Lock mRecorderLock = new ReentrantLock();
    private CredentialStore mScreenCapture;
    /**
     * Holds the store that already has callbacks registered, so a reused store does not get a
     * second set of listeners.
     */
    private CredentialStore mCallbackOwner;

    private TTTRecordScreen() {
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check keeps two
     * threads that both saw null from creating two instances.
     */
    public static TTTRecordScreen getInstance() {
        if (holder == null)
            synchronized (TTTRecordScreen.class) {
                if (holder == null)
                    holder = new TTTRecordScreen();
            }
        return holder;
    }

    /**
     * objs is null here, so this form suits only codes whose case reads no objects, such as 82 or
     * unknown codes.
     */
    public Object receiveRecordScreenModuleEvent(int eventType) {
        return receiveRecordScreenModuleEvent(new VideoModuleConfig(eventType, null));
    }

    /**
     * objs layout depends on the code: 80 expects [Activity] and 81 expects [Intent,
     * ScreenRecordConfig]; each case returns its int error code boxed.
     */
    public Object receiveRecordScreenModuleEvent(VideoModuleConfig config) {
        switch (config.eventType) {
            case 80:
                Activity activity = (Activity) config.objs[0];
                return tryScreenRecorder(activity);

            case 81:
                Intent captureIntent = (Intent) config.objs[0];
                ScreenRecordConfig screenRecordConfig = (ScreenRecordConfig) config.objs[1];
                return startScreenRecorder(captureIntent, screenRecordConfig);

            case 82:
                return stopScreenRecorder();

            default:
                break;
        }

        // Unknown event codes do nothing and report 0.
        return 0;
    }

    /**
     * @return int 错误码
     * @Description 尝试开始录屏
     */
    private int tryScreenRecorder(Activity activity) {
        try {
            mRecorderLock.lock();

            // Below API 21 the method returns -4 before it touches the store.
            if (Build.VERSION.SDK_INT < 21)
                return -4;

            // The store is created lazily and reused until stopScreenRecorder clears it.
            if (mScreenCapture == null)
                mScreenCapture = new CredentialStore(activity);

            // -3 means a recording is already running, so no new capture is started.
            if (mScreenCapture.isRecording()) {
                return -3;
            }
            tryRecordScreen(activity);
        } finally {
            mRecorderLock.unlock();
        }
        return 0;
    }

    private void tryRecordScreen(Activity activity) {
        // This store is already wired up, so the method only restarts capture.
        if (mCallbackOwner == mScreenCapture) {
            mScreenCapture.startCapture(activity);
            return;
        }
        mCallbackOwner = mScreenCapture;
        mScreenCapture.addCallback(new CredentialStore.Presenter() {
            @Override
            public void onMediaProjectionReady(MediaProjection projection) {
                PviewLog.i("录屏初始化成功，准备开始");
            }
        });
        mScreenCapture.addCallback(new CosUploadUrlFetcher() {
            @Override
            public void onRecordSuccess(String finalVideoFilePath, long durationMills) {
                PviewLog.i("录屏成功结束。filePath : " + finalVideoFilePath + " | duration : " + durationMills);
            }

            @Override
            public void onRecordFailed(Throwable error, long durationMills) {
                PviewLog.i("录屏发生错误，失败。Throwable : " + error.getLocalizedMessage() + " | duration : " + durationMills);
            }
            
            @Override
            public void onRecordedDurationChanged(int second) {
                PviewLog.i("录屏时间。time : " + second);
                // The elapsed second travels as the only element of the message payload.
                GlobalHolder.getInstance().getWorkerThread().sendMessage(31, new Object[]{second});
            }
        });
        mScreenCapture.startCapture(activity);
    }

    /**
     * @param intent       Activity的Result intent
     * @param recordConfig 录屏配置
     * @return int 错误码
     * @Description 开始录屏
     */
    public int startScreenRecorder(Intent intent, ScreenRecordConfig recordConfig) {
        try {
            mRecorderLock.lock();
            if (Build.VERSION.SDK_INT < 21)
                return -4;
            // Also -4 when event 80 has not run yet, or when a stop has since cleared the store.
            if (mScreenCapture == null)
                return -4;
            CharProto recorder = new CharProto(getFile(), recordConfig.mRecordWidth, recordConfig.mRecordHeight,
                    recordConfig.mRecordBitRate, recordConfig.mRecordFrameRate, 1);
            // The store is prepared with the capture Intent and recorder before recording starts.
            mScreenCapture.prepare(intent, recorder);
            mScreenCapture.startRecording(recorder);
        } finally {
            mRecorderLock.unlock();
        }
        return 0;
    }

    /**
     * @return int 错误码
     * @Description 结束录屏
     */
    public int stopScreenRecorder() {
        try {
            mRecorderLock.lock();


            if (Build.VERSION.SDK_INT < 21)
                return -4;
            // Clearing the field makes the next event 80 build a fresh store, which then differs
            // from mCallbackOwner and gets its callbacks registered again.
            if (mScreenCapture != null && mScreenCapture.isCapturing()) {
                mScreenCapture.release();
                mScreenCapture = null;
            }
        } finally {
            mRecorderLock.unlock();
        }
        return 0;
    }

    public File getFile() {
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File local = null;
        // video

        local = new File(absolutePath, System.currentTimeMillis() + ".temp");

        PviewLog.i("System Image Path : " + absolutePath);
        // Creates the DCIM directory if it is missing before the recorder writes into it.
        if (!local.getParentFile().exists()) {
            local.getParentFile().mkdirs();
        }
        return local;
    }
}
