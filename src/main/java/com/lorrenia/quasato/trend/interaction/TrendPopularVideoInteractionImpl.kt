package com.lorrenia.quasato.trend.interaction

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.newdetail.ContentActivity
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Handles the video cards of the popular-video grids (a profile's short videos, the sing
 * library's video tabs): a tap opens the tweet's detail (a repost's original first), the "not
 * interested" action dislikes it, and the card logs carry the page's tag and data source.
 */
class TrendPopularVideoInteractionImpl(private val tag: String?, private val dataSource: String?, private val tabName: String?,
                                       private val httpClient: ApiClient, private val fragmentManager: FragmentManager?) :
    BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel> {

    override fun onItemClicked(context: Context, indexInCurrent: Int, model: TrendTweetVideoViewModel, index: Int) {
        val bean = model.repost?.tweetBean ?: model.tweetBean
        val tweetId = bean?.tweetId
        if (!tweetId.isNullOrBlank()) {
            ContentActivity.LAUNCHER.startDetail(context, tweetId, TweetContainerBean(model.getContainerId(), model.containerType, bean), false,
                TweetTrendLogBean(tag, index.toString(), bean?.grade, bean?.rInfo, (context as? TopicDetailActivity)?.topicId))
        }
    }

    override fun onItemClick(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceUser(params.toMutableMap(), tag, dataSource)
    }

    override fun onItemShown(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(params.toMutableMap(), tag, dataSource)
    }

    override fun onItemReport(params: Map<String, Any?>?) {
        TrendEventLogger.logDataSourceCard(params.orEmpty().toMutableMap(), tag, dataSource)
    }

    override fun onItemDetailClicked(context: Context, model: TrendTweetVideoViewModel?) {
        model?.tweetId?.let { TweetActions.dislikeTweet(it, model.grade ?: 0).subscribe(IgnoredResult()) }
    }

    /** The dislike's result is not shown. */
    private class IgnoredResult : ApiObserver<EmptyResponse?>() {
        override fun onSuccess(model: EmptyResponse?) {}

        override fun onFinish() {}

        override fun onDestroy2() {}

        override fun showError(errorCode: Int, errorMessage: String?) {}
    }
}
