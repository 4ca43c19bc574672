package com.lorrenia.voicechat

/**
 * Events raised by a VoiceChatEngine, registered through its setCallback.
 */
interface VoiceChatCallback {

    fun onError(code: Int)

    /** A text message (lyric line or custom command) the room sent. */
    fun onMessage(inData: String)

    fun onRoomJoined(uid: Long, role: Int, roomId: Long)

    fun onRoomExited()

    /** The connection is gone for good; the engine has left the room. */
    fun onConnectionLost()

    /** The local stream started recording; only some listeners need it. */
    fun onStreamStart() {
    }

    fun onStreamStop()

    /** The local user's role changed. */
    fun onStatusChanged(status: Int)

    fun onUserJoined(uid: Long)

    fun onUserLeft(uid: Long)

    /** The first audio of a remote user arrived. */
    fun onUserUpdated(uid: Long)

    fun onSpeakingChanged(uid: Long, speaking: Boolean, level: Int)

    fun onMuteChanged(mute: Boolean)

    /**
     * A remote user's audio: codec, received bit rate, loss rate, delay and buffer duration.
     */
    fun onAudioStats(uid: Long, codec: Int, bitRate: Int, lossRate: Float, delay: Int, bufferDuration: Int)

    /** The local audio: encoded and sent bit rates, loss rate and delay. */
    fun onVolumeLevel(encodeBitRate: Int, sendBitRate: Int, lossRate: Float, delay: Int)
}
