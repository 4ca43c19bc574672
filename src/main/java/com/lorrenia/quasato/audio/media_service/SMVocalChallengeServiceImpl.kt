/*
 * Provides the vocal-challenge variant of the voice-room service. Creation, setup, push-stream
 * type, stop, mute, the MIDI check and the PCM file path all go to native methods. Every
 * background-music operation is an empty override.
 */
package com.lorrenia.quasato.audio.media_service

import com.lorrenia.quasato.audio.SMRecordParams

class SMVocalChallengeServiceImpl : SMVoiceRoomServiceImpl() {

    override external fun initService(handle: Long, params: SMRecordParams): Int
    override external fun nativeSetPushStreamType(handle: Long, type: Int)
    external fun checkMidi(handle: Long, midiMinPitchs: IntArray, midiMaxPitchs: IntArray, pitchShifts: IntArray, midiTracks: Int): Int
    override external fun stop(handle: Long)
    override external fun setVoiceMute(handle: Long, mute: Int)
    external override fun nativeCreateService(): Long
    override external fun setPcmFilePath(handle: Long, path: String)

    init {
        createService()
        createService()
    }

    /**
     * 设置伴奏音量大小： 百分比
     */
    override fun setBackgroundMusicVolumePercent(percent: Int) {
    }

    override fun stopBackgroundMusic() {
    }

    override fun pauseBackgroundMusic() {
    }

    override fun resumeBackgroundMusic() {
    }

    /**
     * Returns 0 unconditionally, because the background-music controls of this variant do nothing.
     */
    override fun isBackgroundMusicPlaying(): Int = 0
}
