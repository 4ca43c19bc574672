package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.tweet.model.TweetContainerBean

/**
 * View driven by the tweet player; onStarted, onStopped, onReady, onRetry and onEnd report
 * playback state changes to the UI.
 */
interface TweetPlayerView : Viewer {

    /**
     * 绑定数据到播放显示
     */
    fun bindTweet(tweet: TweetContainerBean)

    /**
     * Visibility and enabled are separate, so controls can be shown but not respond to input.
     */
    fun setControls(visible: Boolean, enabled: Boolean)
    /**
     * 绑定一个视频进来
     */
    fun bindTweetBean(tweet: TweetBean?)

    /**
     * 开始
     */
    fun onStarted()

    /**
     * 停止
     */
    fun onStopped()

    /**
     * 销毁
     */
    fun onDestroy()

    /**
     * 视频或者音频准备完成
     */
    fun onReady()

    /**
     * 视频或者音频失败
     */
    fun onRetry()

    /**
     * 视频或者音频结束播放
     */
    fun onEnd()

    /**
     * 设置静音
     */
    fun setMuted(muted: Boolean)

    /**
     * 显示或者更新歌词,如果传入的data是null,取消显示歌词
     */
    fun showLyrics(data: LyricInfo?)

    /**
     * 推文进度更新
     */
    fun onProgress(progress: Long, duration: Long)

    /**
     * 监听回调事件
     */
    fun onEvent(what: Int, vararg obj: Any?)

    /**
     * 监听推文更新状态
     */
    fun onTweetUpdated(tweet: TweetContainerBean)

    /**
     * 推文移除
     */
    fun onTweetRemoved(tweet: TweetContainerBean)

    /**
     * Holds no members.
     */
    companion object
}
