/*
 * Abstract base for presenters that play one tweet on a TweetDetailView. Subclasses provide play
 * and pause, mute, playing and paused state, trend data, source, scene and media type. The only
 * concrete playback step is playRecording, which builds its options from the logParams fixed at
 * construction. getViewClass reports TweetDetailView.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * 播放推文展示逻辑
 */
abstract class MediaPresenter(val logParams: LogRecordSource) : BasePresenter<TweetDetailView>() {

    /**
     * Reports TweetDetailView as the view class, which matches the generic view type this
     * presenter binds to.
     */
    override fun getViewClass(): Class<*> {
        return TweetDetailView::class.java
    }

    /**
     * 播放推文
     */
    abstract fun onPlay()

    /**
     * 暂停推文
     */
    abstract fun onPause()

    /**
     * 推文的趋势数据
     */
    abstract val trendLog: TweetTrendLogBean?

    /**
     * 播放跟踪的地址
     */
    abstract val source: String?

    /**
     * 播放跟踪的场景
     */
    abstract fun getScene(): String

    /**
     * 媒体类型
     */
    abstract fun getMediaType(): String?

    /**
     * 设置媒体类型
     */
    abstract fun setMediaType(type: String?)

    /**
     * 判断是否静音播放
     */
    abstract fun isMuted(): Boolean

    /**
     * 实际上真的在播放吗
     */
    abstract fun isPlaying(): Boolean

    /**
     * 用户是否暂停过这个视频
     */
    abstract fun isPaused(): Boolean

    /**
     * 获取当前推文
     */
    abstract fun getTweet(): TweetContainerBean?

    /**
     * 播放recording
     */
    fun playRecording(data: Recordings?, position: Int) {
        // A null recording returns before any options are built, so nothing is sent to
        // PlayerFacade.
        data ?: return
        // The log record takes logParams.page and logParams.source, and the same source is passed
        // to the facade again as a separate argument.
        PlayOptions
                .createFromLog(LogRecordBean.obtain(logParams.page, logParams.source))
                .apply {
                    // Clears the queue and starts at position, like playRecording in
                    // BaseDetailPresenter, logging under the same page and source.
                    setClearQueue(true)
                    setStartPosition(position)
                }
                .also { options ->
                    PlayerFacade.playRecording(data, options, logParams.source)
                }
    }
}
