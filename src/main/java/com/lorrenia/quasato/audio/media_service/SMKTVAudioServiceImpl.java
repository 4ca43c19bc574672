/*
 * KTV variant of the recorder audio service that binds its own native creation and initialisation.
 * It also lets callers register an AudioDataCallback through which the native side delivers audio
 * data.
 */
package com.lorrenia.quasato.audio.media_service;

import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.engine.IAudioEngine;

public class SMKTVAudioServiceImpl extends SMRecorderAudioServiceImpl {


    private static final String logTag3 = SMKTVAudioServiceImpl.class.getSimpleName();



    @Override
    protected native int initService(long serviceHandle, SMRecordParams smAudioParams);

    @Override
    protected native long nativeCreateService();


    public void setAudioDataCallback(IAudioEngine.AudioDataCallback callback) {
        // A null callback is ignored, so this method cannot clear a callback registered earlier.
        if (callback != null) {
            nativeSetAudioDataCallback(serviceHandle, callback);
        }
    }


    /**
     * set the AudioDataCallback
     *
     * @param callback
     */
    private native void nativeSetAudioDataCallback(long handle, IAudioEngine.AudioDataCallback callback);
}
