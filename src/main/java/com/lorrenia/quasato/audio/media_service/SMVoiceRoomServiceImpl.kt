/*
 * Defines the shared base of the voice-room audio services, built on the recorder service.
 * Subclasses bind the native create, init, stop, mute and push-stream-type calls. The public
 * wrappers here forward to those calls with the inherited serviceHandle, so callers need not pass
 * the handle themselves.
 */
package com.lorrenia.quasato.audio.media_service

import com.lorrenia.quasato.audio.SMRecordParams

abstract class SMVoiceRoomServiceImpl : SMRecorderAudioServiceImpl() {

    abstract fun nativeSetPushStreamType(handle: Long, type: Int)
    abstract fun stopBackgroundMusic()
    abstract fun pauseBackgroundMusic()
    abstract fun resumeBackgroundMusic()
    /**
     * These open external methods keep a native binding in this class. SMChatAudioServiceImpl
     * overrides each of them with its own external declaration.
     */
    open external fun backgroundMusicStop(handle: Long)
    open external fun backgroundMusicPause(handle: Long)
    open external fun backgroundMusicResume(handle: Long)
    open external fun backgroundMusicIsPlaying(handle: Long): Int
    open external fun setBackgroundMusicVolume(handle: Long, volume: Float)
    abstract fun stop(handle: Long)
    abstract fun setVoiceMute(handle: Long, mute: Int)
    protected abstract override fun initService(handle: Long, params: SMRecordParams): Int
    abstract override fun nativeCreateService(): Long
    abstract fun isBackgroundMusicPlaying(): Int
    /**
     * 设置伴奏音量大小： 百分比
     */
    abstract fun setBackgroundMusicVolumePercent(percent: Int)
    open external fun setPcmFilePath(handle: Long, path: String)

    fun setPushStreamType(type: Int) {
        nativeSetPushStreamType(serviceHandle, type)
    }

    fun stopAudioService() {
        stop(serviceHandle)
    }

    fun muteVoice(mute: Int) {
        setVoiceMute(serviceHandle, mute)
    }
}
