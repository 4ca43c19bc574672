package com.lorrenia.quasato.audio.media_service;

import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.engine.IAudioEngine;

/**
 * Live variant; the constructor creates the native service at once, so serviceHandle is valid
 * after construction.
 */
public class SMLiveAudioServiceImpl extends SMRecorderAudioServiceImpl {


    public SMLiveAudioServiceImpl() {
        super();
        createService();
    }

    /**
     * @param smAudioParams
     * @return
     */
    @Override
    protected native int initService(long serviceHandle, SMRecordParams smAudioParams);


    @Override
    protected native long nativeCreateService();


    /**
     * @param handle
     */
    private native void stop(long handle);


    /**
     * set the status of the background music:
     * block by phone or not.
     *
     * @param isBlockedByPhone is the background music block by the phone.
     */
    public void setBlockedByPhone(boolean isBlockedByPhone) {
        this.isBlockByPhone(serviceHandle, isBlockedByPhone);
    }

    /**
     * set the live scenario;
     *
     * @param scenario
     */
    public void setScenario(int scenario) {
        this.setLiveScenario(serviceHandle, scenario);
    }

    private native void setLiveScenario(long handler, int scenario);

    /**
     * set the status of the background music:
     * block by phone or not.
     *
     * @param serviceHandle
     * @param isBlockedByPhone
     */
    private native void isBlockByPhone(long serviceHandle, boolean isBlockedByPhone);

    /**
     * start playing the live Accompany file.
     *
     * @param path
     */
    public void startAccompanyFile(String path) {
        // Null paths become empty strings before the native call.
        String filePath = path == null ? "" : path;
        startAccompany(serviceHandle, filePath);
    }

    /**
     * @param serviceHandle
     * @param path
     */
    private native void startAccompany(long serviceHandle, String path);

    /**
     * for dual
     *
     * @param leftPath
     * @param rightPath
     */
    public void startDualAccompany(String leftPath, String rightPath) {
        // Both channels are nulled to empty strings independently; either one may be empty.
        String left = leftPath == null ? "" : leftPath;
        String right = rightPath == null ? "" : rightPath;
        startAccompany(serviceHandle, left, right);
    }


    /**
     * @param serviceHandle
     * @param leftPath
     * @param rightPath
     */
    private native void startAccompany(long serviceHandle, String leftPath, String rightPath);


    /**
     * stop playing the live Accompany file.
     */
    public void stopLiveAccompany() {
        stopAccompany(serviceHandle);
    }

    /**
     * @param serviceHandle
     */
    private native void stopAccompany(long serviceHandle);

    /**
     * pause the live Accompany file playing
     */
    public void pauseLiveAccompany() {
        pauseAccompany(serviceHandle);
    }


    /**
     * @param serviceHandle
     */
    private native void pauseAccompany(long serviceHandle);

    /**
     * resume the  live Accompany file
     */
    public void resumeLiveAccompany() {
        resumeAccompany(serviceHandle);
    }

    /**
     * @param serviceHandle
     */
    private native void resumeAccompany(long serviceHandle);

    public void stopLive() {
        stop(serviceHandle);
    }

    /**
     * 设置直播的推流类型
     *
     * @param pushStreamType
     */
    public void setPushStreamType(int pushStreamType) {
        nativeSetPushStreamType(serviceHandle, pushStreamType);
    }


    public native void setDisplayPosition(long handle, long position);

    public void seekDisplayPosition(long startPosition) {
        setDisplayPosition(serviceHandle, startPosition);
    }

    /**
     * set the AudioDataCallback.
     *
     * @param callback
     */
    public void setAudioDataCallback(IAudioEngine.AudioDataCallback callback) {
        // Null is ignored, as in the KTV variant.
        if (callback != null) {
            nativeSetAudioDataCallback(serviceHandle, callback);
        }
    }


    public void setLiveAccompanyCallback(IAudioEngine.LiveAccompanyCallback callback) {
        // Null is ignored; accompaniment states arrive as the LiveAccompanyCallback constants.
        if (callback != null) {
            nativeSetLiveAccompanyCallback(serviceHandle, callback);

        }
    }


    private native void nativeSetPushStreamType(long serviceHandle, int pushStreamType);


    /**
     * set the AudioDataCallback
     *
     * @param callback
     */
    private native void nativeSetAudioDataCallback(long handle, IAudioEngine.AudioDataCallback callback);

    private native void nativeSetLiveAccompanyCallback(long handle, IAudioEngine.LiveAccompanyCallback callback);


}
