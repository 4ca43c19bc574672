/*
 * Contract for a presenter that acts on a tweet through a TweetActionView. Subclasses expose the
 * tweet, user and item ids, the reply name, a type, trend log data and the container type, and
 * they handle delete clicks. tweetBean is a var, so callers may replace it, while logParam is
 * fixed when the presenter is built.
 */
package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class TweetBasePresenter(val logParam: LogRecordSource) : BasePresenter<TweetActionView>() {
    override fun getViewClass(): Class<*> {
        return TweetActionView::class.java
    }

    abstract val tweetId: String?

    abstract val userId: String?

    /**
     * The comment id.
     */
    abstract val id: String?

    abstract val replyUsername: String?

    abstract val type: Int?

    abstract val dataSource: TweetTrendLogBean?

    abstract val containerType: String?

    abstract var tweetBean: TweetBean?

    abstract fun onDeleteClick()

}
