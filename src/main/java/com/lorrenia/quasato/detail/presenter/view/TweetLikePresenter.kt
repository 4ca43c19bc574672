package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource

/**
 * Presenter contract for tweet likes, bound to TweetEventView.
 */
abstract class TweetLikePresenter(val logParam: LogRecordSource) :BasePresenter<TweetEventView>() {
    override fun getViewClass(): Class<*> {
        return TweetEventView::class.java
    }

    abstract val tweetType: String

    abstract fun setTweetId(tweetId: String)
}
