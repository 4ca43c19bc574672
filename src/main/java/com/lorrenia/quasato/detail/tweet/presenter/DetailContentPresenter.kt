/*
 * Opens the content detail screen for a tweet container, passing the tweet id and the whole
 * container to ContentActivity.start. Nothing is opened when the container's tweet or tweet id is
 * null.
 */
package com.lorrenia.quasato.detail.tweet.presenter

import android.content.Context
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.detail.presenter.base.ExtraPresenterBase
import com.lorrenia.quasato.detail.presenter.base.ExtraView
import com.lorrenia.quasato.tweet.model.TweetContainerBean

class DetailContentPresenter(private val logParams: LogRecordSource) : ExtraPresenterBase<ExtraView>() {

    fun openContentDetail(ctx: Context, tweetContainerBean: TweetContainerBean) {
        val tweetId = tweetContainerBean.tweetBean?.tweetId
        if (tweetId != null) {
            ContentActivity.start(ctx, tweetId, tweetContainerBean)
        }
    }
}
