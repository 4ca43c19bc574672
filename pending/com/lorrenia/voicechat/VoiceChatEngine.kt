package com.lorrenia.voicechat

import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.voicechat.common.VoiceUserState

/**
 * Contract for a voice chat backend. volume is the only writable property; all other state is
 * read-only to callers.
 */
interface VoiceChatEngine {

    val statistics: VoiceUserState

    val config: VoiceUserState

    val encodeDelay: Int

    val roomRole: Int

    val rtcVersion: String

    val networkState: Int

    val userIds: Array<Long>

    val startTime: Long

    val roomId: String

    val isMuted: Boolean

    val isRecording: Boolean

    val duration: Long

    val bufferDuration: Long

    val sessionId: String

    var volume: Int

    val sendBytes: Long

    fun start()

    fun pause()

    fun resume()

    fun stop()

    fun joinChannel(channelInfo: String)

    fun release()

    /**
     * 设置本地用户角色
     */
    fun setRole(role: Int)

    /**
     * 本地静音开关
     */
    fun muteLocal(type: Int, mute: Boolean)

    /**
     * 取消或恢复订阅指定用户的音频流
     */
    fun muteRemote(userId: Long, mute: Boolean)

    fun sendData(userId: Long, type: Int, internalProgress: Long): Boolean

    fun isSpeaking(userId: Long): Boolean

    fun getLevel(level: Int): Int

    fun setToken(value: String)

    fun setStreamMode(deviceLevel: Int, lowQuality: Boolean)

    fun setUserId(value: Long)

    /**
     * Events go to the VoiceChatCallback given here.
     */
    fun setCallback(callback: VoiceChatCallback)

    fun setControllerListener(listener: AudioController2.ChatEndListener?)

    fun enableAudio(enable: Boolean)

}
