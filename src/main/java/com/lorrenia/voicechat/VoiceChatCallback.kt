package com.lorrenia.voicechat

/**
 * Events raised by a VoiceChatEngine, registered through its setCallback.
 */
interface VoiceChatCallback {

    fun onUserJoined(uid: Long)

    fun onUserLeft(uid: Long)

    fun onVolume(volume: Int)

    fun onSpeaking(uid: Long)

    fun onConnected()

    fun onReconnect()

    fun onDisconnected()

    fun onError(desc: String)

    fun onAudioStats(volume: Int, bitRate: Int, rxQ: Float, rxLost: Int)

    /**
     * Per-user counterpart of onAudioStats, keyed by uid and adding delay.
     */
    fun onStreamStats(uid: Long, volume: Int, bitRate: Int, rxQ: Float, rxLost: Int, delay: Int)

    fun onStateChanged(type: Long, state: Int, error: Long)

    fun onUserStats(t: Long, enabled: Boolean, ms: Int)

    fun onMuteChanged(mute: Boolean)

    fun onRoleChanged(role: Int)
}
