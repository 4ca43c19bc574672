package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Presenter contract for tweet detail playback and status, bound to TweetStatusView.
 */
abstract class TweetDetailPresenterBase(val logParam: LogRecordSource) :  BasePresenter<TweetStatusView>() {
    override fun getViewClass(): Class<*> {
        return TweetStatusView::class.java
    }

    abstract val tweetId: String

    abstract val trendLog: TweetTrendLogBean?

    abstract fun reload()

    abstract fun pause()

    abstract fun play()

    abstract fun stop()

    /**
     * Null when no position is known.
     */
    abstract fun getPosition():Int?

    abstract fun getTweet(): TweetBean?

    abstract fun getRecordings(): Recordings?

    abstract val stageName: String?

}
