/*
 * Declares what a live room exposes to its callers: playback and mute state, a stream controller
 * that may be null, string descriptors of the room, a check of a feature's Long parameters keyed
 * by name, registration of a LiveRoomPresenter delegate, and release of resources.
 */
package com.lorrenia.livelib.room.presenter

import com.lorrenia.livelib.room.delegate.LiveRoomPresenter
import com.lorrenia.livelib.room.sdk.LiveStreamController

interface LiveRoomInfoProvider {
    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean

    /**
     * 设置回调
     */
    fun addDelegate(presenter: LiveRoomPresenter)

    /**
     * 校验参数
     */
    fun checkParams(feature: String, params: Map<String, Long>): Boolean

    /**
     * 获取播放房间号
     */
    fun getRoomType(): String

    /**
     * 获取播放用户GUID
     */
    fun getPageName(): String

    /**
     * 获取播放用户token
     */
    fun getLiveSource(): String

    /**
     * 获取流信息
     */
    fun getStreamController(): LiveStreamController?

    /**
     * 获取静音状态
     */
    fun isMuted(): Boolean

    /**
     * 释放资源
     */
    fun release()
}
