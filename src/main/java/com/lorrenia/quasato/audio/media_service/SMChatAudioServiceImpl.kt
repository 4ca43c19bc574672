/*
 * Implements the voice-room audio service through native methods, each of which takes the handle
 * of the native service instance. The init block calls createService while the object is being
 * built. The Kotlin wrappers then pass the inherited serviceHandle to the native background-music
 * calls. The percent setter divides by 100, so a percent of 50 becomes a volume of 0.5f.
 */
package com.lorrenia.quasato.audio.media_service

import com.lorrenia.quasato.audio.SMRecordParams

class SMChatAudioServiceImpl : SMVoiceRoomServiceImpl() {

    override external fun initService(handle: Long, params: SMRecordParams): Int
    override external fun nativeSetPushStreamType(handle: Long, type: Int)
    external fun checkMidi(handle: Long, midiMinPitchs: IntArray, midiMaxPitchs: IntArray, pitchShifts: IntArray, midiTracks: Int): Int
    override external fun backgroundMusicStop(handle: Long)
    override external fun backgroundMusicPause(handle: Long)
    override external fun backgroundMusicResume(handle: Long)
    override external fun backgroundMusicIsPlaying(handle: Long): Int
    override external fun setBackgroundMusicVolume(handle: Long, volume: Float)
    override external fun stop(handle: Long)
    override external fun setVoiceMute(handle: Long, mute: Int)
    external override fun nativeCreateService(): Long

    /**
     * Runs during construction, before any caller can reach the wrappers that read serviceHandle.
     */
    init {
        createService()
    }

    /**
     * 设置伴奏音量大小： 百分比
     */
    override fun setBackgroundMusicVolumePercent(percent: Int) = setBackgroundMusicVolume(serviceHandle, percent / 100f)

    override fun stopBackgroundMusic() {
        backgroundMusicStop(serviceHandle)
    }

    override fun pauseBackgroundMusic() {
        backgroundMusicPause(serviceHandle)
    }

    override fun resumeBackgroundMusic() {
        backgroundMusicResume(serviceHandle)
    }

    override fun isBackgroundMusicPlaying(): Int = backgroundMusicIsPlaying(serviceHandle)
}
