/*
 * Handles user actions on image tweet cards in the trend feed. A card click opens a preview of the
 * tweet's images, and the detail action sends a dislike request. The report, show and click
 * callbacks pass their parameters to TrendEventLogger along with the handler's tag and data
 * source. Once setTabLabel has been given a non-null label, each of these logged events also
 * carries tag_id and tag_type from that label, so the label must be set before the events it
 * should mark.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.bean.TrendTabLabel
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.sharetip.model.TweetActions

class TweetImageActionHandler(private var tag: String?, private var dataSource: String?, private val followTag: String, private val httpClient: ApiClient, private val fragmentManager: FragmentManager?) : BaseTweetItem.TweetItemListener<TrendTweetImageViewModel> {
    private var tabLabel: TrendTabLabel? = null
    private var pageTag: String = ""
    fun setTabLabel(tabLabel: TrendTabLabel?) {
        this.tabLabel = tabLabel
    }

    override fun onItemClicked(context: Context, position: Int, item: TrendTweetImageViewModel, followType: Int) {
        // For a repost, the images shown belong to the reposted tweet rather than the wrapper; any
        // other tweetType uses the tweet itself, and a null result skips the preview.
        val tweet = if (item.tweetType == "repost") {
            // 转发
            item.tweetBean?.repost
        } else {
            item.tweetBean
        }
        // topicId is non-null only when the click comes from a TopicDetailActivity, and it goes
        // into the preview's log bean.
        val topicId = (context as? TopicDetailActivity)?.topicId
        if (tweet != null && tweet.images != null) {
            // Entries whose url is null are dropped, so the list can be shorter than images; the
            // preview always opens at index 0.
            val list = mutableListOf<String>().also {
                tweet.images!!.forEach { url ->
                    url.url?.run { it.add(this) }
                }
            }
            PreviewActivity.start(context, list, 0, tweet.user?.stageName, tweet, TweetTrendLogBean(tag, "$followType", tweet.grade, tweet.rInfo, topicId))
        }
    }

    override fun onItemReport(params: Map<String, Any?>?) {
        // Works on a mutable copy so the label keys are added without touching the caller's map; a
        // null map becomes empty.
        val params = params.orEmpty().toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }

        TrendEventLogger.logDataSourceCard(params, tag, dataSource)
    }

    override fun onItemShown(params: Map<String, Any?>) {
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }

        TrendEventLogger.logDataSourceCardRefresh(params, tag, dataSource)
    }

    override fun onItemClick(params: Map<String, Any?>) {
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }

        TrendEventLogger.logDataSourceUser(params, tag, dataSource)
    }

    override fun onItemDetailClicked(context: Context, item: TrendTweetImageViewModel?) {
        if (item == null) return
        item.tweetId?.run {
            val callback = ImageCallback()
            // A null grade is sent as 0.
            TweetActions.dislikeTweet(this, item.grade ?: 0).subscribe(callback)
        }
    }

    class ImageCallback : ApiObserver<EmptyResponse?>() {
        override fun onSuccess(model: EmptyResponse?) {
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
        }

        override fun showError(errorCode: Int, errorMessage: String?) {
        }

    }

    fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }
}
