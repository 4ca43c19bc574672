/*
 * Abstract presenter for a tweet-list player page driving a DetailPlayerView. It declares playback
 * control over TweetContainerBean items: starting from a position or progress, on a Surface, or
 * over a range; mute, pause, seek, stop and release; and notices for tweets being loaded,
 * preloaded, bound, shown, selected, updated or removed. Apart from getViewClass it has no
 * behavior, so implementations decide the order of these calls.
 */
package com.lorrenia.quasato.detail.presenter

import android.view.Surface
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.tweet.model.TweetContainerBean

abstract class TweetDetailPresenter : BasePresenter<DetailPlayerView>() {
    /**
     * Returns the typed Class<DetailPlayerView>, not Class<*> as the other presenters here do.
     */
    override fun getViewClass(): Class<DetailPlayerView> = DetailPlayerView::class.java

    /**
     * 播放数据
     */
    abstract val currentTweet: TweetContainerBean?

    /**
     * 从指定的位置开始播放
     */
    abstract fun playWithProgress(tweet: TweetContainerBean, start: Int, end: Int, progress: Int)

    /**
     * 播放指定的内容
     */
    abstract fun playFrom(model: TweetContainerBean, position: Int)

    /**
     * 在指定的 Surface 上播放
     */
    abstract fun playOnSurface(model: TweetContainerBean, surface: Surface)

    /**
     * 播放指定位置的音频
     */
    abstract fun startPlayback(model: TweetContainerBean)

    /**
     * 播放指定位置的音频
     */
    abstract fun startPlaybackAt(model: TweetContainerBean, position: Int)

    /**
     * 恢复某个推文的播放
     */
    abstract fun resumeTweet(model: TweetContainerBean)

    /**
     * 播放数据
     */
    abstract fun attachSurface(model: TweetContainerBean, surface: Surface)

    /**
     * 让某个音频静音播放
     */
    abstract fun setMuted(muted: Boolean)

    /**
     * 播放一段音频
     */
    abstract fun playRange(model: TweetContainerBean, position: Int, size: Int)

    /**
     *  正在播放这个推文吗? 推文不是空推文且已经准备完毕了
     */
    abstract fun isPlayable(model: TweetContainerBean?): Boolean

    abstract fun onTweetUpdated(tweet: TweetContainerBean)

    /**
     * 释放播放资源
     */
    abstract fun release()

    abstract fun stop()

    abstract fun preloadTweet(tweet: TweetContainerBean)

    abstract fun loadTweet(tweet: TweetContainerBean)

    /**
     * 绑定推文数据
     */
    abstract fun bindTweet(tweet: TweetContainerBean)

    /**
     * Per-item notices for shown, removed and selected tweets; nothing in this class enforces any
     * order between them.
     */
    abstract fun onTweetShown(tweet: TweetContainerBean)

    abstract fun onTweetRemoved(tweet: TweetContainerBean)

    abstract fun onTweetSelected(tweet: TweetContainerBean)

    abstract fun pause()

    abstract fun seekTo(position: Int)

    abstract val playbackPosition: Int
}
