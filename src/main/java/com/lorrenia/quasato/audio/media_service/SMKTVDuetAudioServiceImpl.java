/*
 * Duet variant of the KTV service with its own native creation; it can hand the native service an
 * external player instance handle.
 */
package com.lorrenia.quasato.audio.media_service;

public class SMKTVDuetAudioServiceImpl extends SMKTVAudioServiceImpl {

    @Override
    protected native long nativeCreateService();


    public void setPlayerInstance(long playerInstance) {
        nativeSetPlayerInstance(serviceHandle, playerInstance);
    }

    protected native void nativeSetPlayerInstance(long handle, long instance);


}
