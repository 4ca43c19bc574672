/*
 * Handles user actions on trend video cards. A click opens the stand-alone video page for the
 * reposted tweet when there is one, otherwise for the card's own tweet, passing container info and
 * a trend log. The detail action sends a dislike request whose result is ignored. Report, shown
 * and click callbacks copy the incoming map, add tag_id and tag_type from the label given to
 * setTabLabel, and pass it to TrendEventLogger with the page and source names.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.bean.TrendTabLabel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil

@Suppress("PropertyName")
class TrendTweetVideoDelegate(
    private var pageName: String?,
    private var sourceName: String?,
    private val followTag: String,
    private val httpClient: ApiClient,
    private val fragmentManager: androidx.fragment.app.FragmentManager?
) : BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel> {

    private var tabLabel: TrendTabLabel? = null
    private var pageTag: String = ""

    fun setTabLabel(tabLabel: TrendTabLabel?) {
        this.tabLabel = tabLabel
    }

    override fun onItemClicked(ctx: Context, priority: Int, model: TrendTweetVideoViewModel, position: Int) {
        // 点击视频卡片，打开视频页

        val tweet = model.repost?.tweetBean ?: model.tweetBean
        val tweetId = tweet?.tweetId

        // Nothing opens without a tweet and a non-blank id.
        if (tweet == null || tweetId.isNullOrBlank()) return

        // Container id and type come from the card model, while the tweet is the one chosen above.
        val containerInfo = TweetContainerBean(model.getContainerId(), model.containerType, tweet)
        val activity = (ctx as? TopicDetailActivity)
        // topicId is null unless the card is shown inside a TopicDetailActivity.
        val topicId = activity?.topicId
        val log = TweetTrendLogBean(
            pageName,
            position.toString(),
            model.grade,
            model.tweetBean?.rInfo,
            topicId = topicId
        )
        ActivityJumpUtil.openStandVideo(ctx, tweetId, containerInfo, log, model.tweetBean?.rReason)
    }

    override fun onItemDetailClicked(ctx: Context, model: TrendTweetVideoViewModel?) {
        // A null model or tweetId skips the request; a null grade is sent as 0.
        model?.let { item ->
            item.tweetId?.let { tweetId ->
                TweetActions.dislikeTweet(tweetId, item.grade ?: 0)
                    .subscribe(TweetFollowSubscriber())
            }
        }
    }

    override fun onItemReport(params: Map<String, Any?>?) {
        // A null map is treated as empty, so the event still carries the tab label fields.
        val params = params.orEmpty().toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDataSourceCard(params, pageName, sourceName)
    }

    override fun onItemShown(params: Map<String, Any?>) {
        // The map is copied, so the caller's map stays unchanged when tag fields are added or
        // overwritten.
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDataSourceCardRefresh(params, pageName, sourceName)
    }

    override fun onItemClick(params: Map<String, Any?>) {
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDeleteButton(params, pageName, sourceName)
    }

    fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }

    /**
     * Every callback is empty, so the dislike result, success or error, produces no feedback.
     */
    private class TweetFollowSubscriber : ApiObserver<EmptyResponse>() {
        override fun onFinish() {
        }

        override fun onSuccess(t: EmptyResponse) {
        }

        override fun showError(code: Int, message: String?) {
        }

        override fun onDestroy2() {
        }
    }
}
