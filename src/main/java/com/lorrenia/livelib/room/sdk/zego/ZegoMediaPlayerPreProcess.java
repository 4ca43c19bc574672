/*
 * Holds a handle to a native media player audio processor and forwards effect selection and play
 * callback index changes to it. The handle is created in the constructor and reset to 0 by
 * release. Every public method checks for 0 first, so calls made after release do nothing.
 */
package com.lorrenia.livelib.room.sdk.zego;

import android.util.Log;

import com.lorrenia.quasato.audio.parms.effect.AEParam;

class ZegoMediaPlayerPreProcess {
    /**
     * Native handle from construction; 0 means none was created or it has been released.
     */
    private long instanceId;

    ZegoMediaPlayerPreProcess() {
        // If the native create returns 0, the object starts out released and every later call is a
        // no-op.
        instanceId = nativeCreateMediaPlayerProcess();
        Log.d("ZegoMediaPlayerProcess", "ZegoMediaPlayerPreProcess instanceId: " + instanceId);
    }

    /**
     * Releasing resets instanceId, so calling this twice passes the id to the native delete only
     * once.
     */
    public void release() {

        if (instanceId != 0) {
            deleteInstanceId(instanceId);
            instanceId = 0;
        }
    }

    public void selectFx(int effectIndex, AEParam aeParam) {
        if (instanceId != 0) {
            onFxSelect(instanceId, effectIndex, aeParam);
        }
    }

    public void setPlayCallbackIndex(int audioCallbackIndex) {
        if (instanceId != 0) {
            setAudioPlayCallbackIndex(instanceId, audioCallbackIndex);
        }
    }

    public void cleanPlayCallbackIndex(int audioCallbackIndex){
        if (instanceId != 0) {
            cleanAudioPlayCallbackIndex(instanceId, audioCallbackIndex);
        }
    }

    private native void setAudioPlayCallbackIndex(long instanceId, int audioCallbackIndex);

    private native void cleanAudioPlayCallbackIndex(long instanceId, int audioCallbackIndex);

    private native long nativeCreateMediaPlayerProcess();

    private native void deleteInstanceId(long instanceId);

    private native void onFxSelect(long instanceId, int effectIndex, AEParam aeParam);

}
