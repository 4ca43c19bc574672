package com.lorrenia.livelib.room.presenter

import com.lorrenia.livelib.room.delegate.LiveRoomPresenter
import com.lorrenia.livelib.room.sdk.LiveStreamController

/**
 * Playback facts that a room presenter reads from the stream layer. getLiveStreamInfo returns null
 * when no stream controller is available.
 */
interface LiveRoomInfoProvider {
    /**
     * 是否正在播放
     */
    fun getIsPlaying(): Boolean

    /**
     * 设置回调
     */
    fun setCallback(presenter: LiveRoomPresenter)

    /**
     * 校验参数
     */
    fun checkParams(feature: String, params: Map<String, Long>): Boolean

    /**
     * 获取播放房间号
     */
    fun getPlayRoomID(): String

    /**
     * 获取播放用户GUID
     */
    fun getPlayUserGUID(): String

    /**
     * 获取播放用户token
     */
    fun getPlayUserToken(): String

    /**
     * 获取流信息
     */
    fun getLiveStreamInfo(): LiveStreamController?

    /**
     * 获取静音状态
     */
    fun getMuteStatus(): Boolean

    /**
     * 释放资源
     */
    fun release()
}
