/*
 * Groups the presenter side of the tweet detail screen. A view is attached through setView, then a
 * tweet is loaded, the presenter is started and votes are submitted.
 */
package com.lorrenia.quasato.newdetail.contract

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

interface TweetDetailContract {
    interface Presenter {
        fun loadTweet(tweet: TweetBean?)
        fun start()
        fun voteTweet(
            tweet: TweetBean,
            vote: RecordingVoteBean?,
            source: String?,
            trendLog: TweetTrendLogBean?
        )

        fun setView(commentListView: CommentListView)
    }
}
