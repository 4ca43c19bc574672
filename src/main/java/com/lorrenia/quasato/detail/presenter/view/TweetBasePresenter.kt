package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Presenter contract for tweet actions, bound to TweetActionView; logParam carries the log page
 * and source.
 */
abstract class TweetBasePresenter(val logParam: LogRecordSource) : BasePresenter<TweetActionView>() {
    override fun getViewClass(): Class<*> {
        return TweetActionView::class.java
    }

    abstract val tweetId: String

    abstract val tweet: TweetBean?

    abstract val mediaType: String

    /**
     * Implementations refetch the tweet identified by tweetId.
     */
    abstract fun reload()

    abstract val source: String

    abstract val scene: String

    abstract val trendLog: TweetTrendLogBean?

    abstract val position: Int?

    abstract val stageName: String?

}
