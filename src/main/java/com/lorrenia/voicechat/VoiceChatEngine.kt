package com.lorrenia.voicechat

import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.voicechat.common.VoiceUserState

/**
 * Contract for a voice chat backend (3T, Zego, Zorro), as VoiceChatManager drives it: the room,
 * the local and remote audio, and the accompaniment ("background music") played into the room.
 */
interface VoiceChatEngine {

    fun destroy()

    /**
     * Events go to the VoiceChatCallback given here.
     */
    fun setCallback(callback: VoiceChatCallback)

    fun setAudioCodec(codec: Int, highQuality: Boolean)

    /**
     * Changes the codec of a session already set up; an engine that applies the codec only when
     * joining takes it as the next one.
     */
    fun changeAudioCodec(codec: Int, highQuality: Boolean) {
        setAudioCodec(codec, highQuality)
    }

    fun joinRoom(userId: Long, role: Int, roomId: Long): Boolean

    fun leaveRoom()

    /** The local user, the room and the role as this engine holds them now. */
    fun getRoomInfo(): VoiceUserState

    /** The channel's state: the local user as the room reported it. */
    fun getLocalUser(): VoiceUserState

    fun getAudioSpeakers(): Array<Long>

    fun kickUser(userId: Long): Boolean

    /**
     * 设置本地用户角色
     */
    fun changeRole(role: Int): Int

    /**
     * 本地静音开关
     */
    fun muteLocalAudio(mute: Boolean)

    /**
     * 取消或恢复订阅指定用户的音频流
     */
    fun muteRemoteAudio(userId: Long, mute: Boolean)

    fun getSdkVersion(): String?

    fun getBusinessMode(): Int

    fun getStreamType(): String?

    fun getUserId(): Long

    fun getRole(): Int

    fun getRoomId(): Long

    fun isLocalAudioMuted(): Boolean

    fun isVoiceMuted(): Boolean

    fun setVoiceMuted(muted: Int)

    fun loadBackgroundMusic(path: String)

    fun playBackgroundMusic(path: String)

    fun stopBackgroundMusic()

    fun pauseBackgroundMusic()

    fun resumeBackgroundMusic()

    fun setBackgroundMusicVolume(volume: Int)

    fun getBackgroundMusicVolume(): Int

    fun setBackgroundMusicPosition(position: Long)

    fun getBackgroundMusicPosition(): Long

    fun getBackgroundMusicDuration(): Long

    fun getBackgroundMusicFilePath(): String?

    /** Above 0 while the accompaniment plays. */
    fun isBackgroundMusicPlaying(): Int

    fun setMusicListener(listener: AudioController2.ChatEndListener)
}
