/*
 * Wraps a native audio processor: a handle comes from nativeCreateAudioProcess when the object is
 * built, and each wrapper method passes that handle to the matching external function.
 */
package com.lorrenia.voicechat.zego

class ZegoVoiceAudioPreProcess {

    private var nativeHandle = nativeCreateAudioProcess()


    fun setMuted(mute: Int) {
        setVoiceMute(nativeHandle, mute)
    }

    fun startRecording() {
        startRecord(nativeHandle)
    }

    fun stopRecording() {
        stopRecord(nativeHandle)
    }

    /**
     * After this the handle is 0, and any later wrapper call passes 0 to native code, so destroy
     * must be the last call on an instance.
     */
    fun destroy() {
        deleteInstanceId(nativeHandle)
        nativeHandle = 0
    }

    external fun setVoiceMute(handle: Long, mute: Int)

    external fun startRecord(handle: Long)

    external fun checkMidi(handle: Long, midiData: IntArray, startTimes: IntArray, endTimes: IntArray, count: Int): Int

    external fun stopRecord(handle: Long)

    external fun setPcmFilePath(handle: Long, path: String)

    external fun nativeCreateAudioProcess(): Long

    external fun deleteInstanceId(handle: Long)

    companion object
}
