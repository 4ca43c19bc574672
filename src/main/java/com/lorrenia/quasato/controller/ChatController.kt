/*
 * Sets up a voice-poke controller that stores the chat-end listener and maps the abstract playback
 * methods onto the service's background-music calls. When service is null every call does nothing,
 * and the getters return 0 or -1.
 */
package com.lorrenia.quasato.controller

import com.lorrenia.quasato.audio.effect.EffectType

class ChatController : AudioController2(AudioController2.MODE_VOICE_POKE) {
    override fun bindChatEndListener(chatEndListener: ChatEndListener) {
        this.chatEndListener = chatEndListener
    }

    /**
     * The effect is saved in state before it is sent, so state keeps it even when there is no
     * service.
     */
    override fun setEffect(effect: EffectType) {
        getState().effectType = effect
        service?.selectEffect(effect)
    }

    override fun applyPitch(pitch: Int) {
        service?.setBackgroundMusicVolumePercent(pitch)
    }

    /**
     * pause stops the background music, while mute only pauses it, so resume can carry on after
     * it.
     */
    override fun pause() {
        service?.stopBackgroundMusic()
    }

    override fun mute() {
        service?.pauseBackgroundMusic()
    }

    override fun resume() {
        service?.resumeBackgroundMusic()
    }

    override fun getStatus(): Int {
        return service?.isBackgroundMusicPlaying() ?: 0
    }

    /**
     * This starts a background effect from the path straight away; the path is not stored.
     */
    override fun setFilePath(path: String) {
        service?.startBackgroundEffect(path)
    }

    /**
     * The callback is registered before playback starts, so status changes from this playback
     * reach the chat-end listener.
     */
    override fun startWithFile(filePath: String) {
        service?.run {
            addCallback(callback)
        }

        service?.startBackgroundMusic(filePath)
    }

    override fun seekTo(positionMs: Long) {
        service?.seekBackgroundMusic(positionMs)
    }

    /**
     * Duration reads the service's background duration and getPosition reads its display position;
     * both give -1 when there is no service.
     */
    override fun getDuration(): Long {
        return service?.backgroundDuration ?: -1
    }

    override fun getPosition(): Long {
        return service?.currentDisplayPosition()?.toLong() ?: -1
    }

}
