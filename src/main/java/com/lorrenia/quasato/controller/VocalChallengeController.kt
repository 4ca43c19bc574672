/*
 * Sets up a vocal-challenge controller that uses only the base recording, stop and setting
 * methods. Listener binding and every playback method do nothing, and status, position and
 * duration are always 0.
 */
package com.lorrenia.quasato.controller

import android.content.Context
import com.lorrenia.quasato.audio.SystemAudioInfo
import com.lorrenia.quasato.audio.effect.EffectType

class VocalChallengeController : AudioController2(AudioController2.MODE_VOCAL_CHALLENGE) {
    /**
     * The listener is not stored, so chatEndListener stays null and ControllerCallback events
     * reach no one.
     */
    override fun bindChatEndListener(chatEndListener: ChatEndListener) {
    }


    override fun startRecording(context: Context, recordAudioInfo: SystemAudioInfo?, offset: Double, supportVideoCall: Boolean): Int {
        // setPitch(0) passes 0 to the service's muteVoice after the base start. It runs even when
        // the base call returned early because recording was already on.
        val startSuccess = super.startRecording(context, recordAudioInfo, offset, supportVideoCall)
        setPitch(0)
        return startSuccess
    }

    override fun stop() {
        super.stop()
    }

    override fun applyPitch(pitch: Int) {

    }

    override fun seekTo(positionMs: Long) {
    }

    override fun setEffect(effect: EffectType) {
    }

    override fun setFilePath(path: String) {
    }

    override fun startWithFile(filePath: String) {
    }

    override fun pause() {
    }


    override fun mute() {
    }

    override fun resume() {

    }

    override fun getStatus(): Int {
        return 0
    }

    override fun getPosition(): Long {
        return 0
    }

    override fun getDuration(): Long {
        return 0
    }


}
