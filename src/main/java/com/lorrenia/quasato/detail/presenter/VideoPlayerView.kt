/*
 * Video player screen that adds readiness, completion, tried-URL, state-event and mute callbacks
 * to the recommendation view.
 */
package com.lorrenia.quasato.detail.presenter

interface VideoPlayerView : BaseRecommendView {
    /**
     * 准备完成
     */
    fun onVideoReady()

    /**
     * 播放结束
     */
    fun onVideoFinished()

    /**
     * 尝试过播放的视频地址
     */
    fun onVideoUrlChanged(url: String)

    /**
     * 更新播放状态
     */
    fun onVideoEvent(state: Int, vararg extra: Any?)

    /**
     * 更新播放静音
     */
    fun setVideoMuted(muted: Boolean)

    companion object
}
