/*
 * Wraps a native audio processor: constructing it creates the native side, and effect selection
 * and teardown go straight to native methods.
 */
package com.lorrenia.livelib.room.sdk.zego;

import com.lorrenia.quasato.audio.parms.effect.AEParam;

public class ZegoAudioPreProcess {

    ZegoAudioPreProcess() {
        nativeCreateAudioProcess();
    }

    public native void nativeCreateAudioProcess();

    public native void deleteInstanceId();

    public native void onFxSelect(int effectIndex, AEParam aeParam);

}
