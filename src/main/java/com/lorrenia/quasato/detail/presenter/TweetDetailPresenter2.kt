/*
 * Sets out the contract for a tweet detail presenter that drives a FollowView2. Subclasses expose
 * the tweet, its type, its log data and the path and stage values, and they implement binding to a
 * tweet id, liking and following. logParams is fixed when the presenter is built.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class TweetDetailPresenter2(val logParams: LogRecordSource) : BasePresenter<FollowView2>() {
    override fun getViewClass(): Class<*> {
        return FollowView2::class.java
    }

    abstract val tweetType: String

    abstract val tweetTrendLog: TweetTrendLogBean?

    abstract val tweetBean: TweetBean?

    abstract val pathList: ArrayList<String>?

    abstract var currentIndex: Int

    abstract val stageName: String?

    abstract fun bindTweetId(tweetId: String)

    /**
     * In TweetDetailImplPresenter, isLike is the current liked state, so true sends an unlike.
     */
    abstract fun likeTweet(isLike: Boolean, tweetId: String)

    abstract fun followUser(userId: String)

}
