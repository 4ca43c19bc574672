/*
 * Handles user actions on trend music cards. A click on a repost opens the tweet's content page.
 * Other clicks and the action button play the card's recordings from index 0 and emit a
 * PreloadRequest keyed by pageTag and the item's priority. The detail action sends a dislike
 * request whose result is ignored. Shown, expose and click-track callbacks copy the incoming map,
 * add the tab label's tag fields and pass it to TrendEventLogger; these fields and pageTag are
 * read when each callback fires, so setTabLabel and setPageTag take effect only for later events.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.bean.TrendTabLabel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

@Suppress("PropertyName")
class TrendTweetMusicDelegate<M : TrendTweetMusicViewModel>(
    private var pageName: String?,
    private var sourceName: String?,
    private val followTag: String,
    private val httpClient: ApiClient,
    private val fragmentManager: androidx.fragment.app.FragmentManager?
) : TrendTweetMusicAdapter3.TrendItemListener<M> {

    /**
     * Stays null until setTabLabel is called; while null, logged maps get no tag_id or tag_type.
     */
    private var tabLabel: TrendTabLabel? = null
    /**
     * Key put into every PreloadRequest; it stays empty until setPageTag is called.
     */
    private var pageTag: String = ""

    fun setTabLabel(tabLabel: TrendTabLabel?) {
        this.tabLabel = tabLabel
    }

    override fun onItemClick(ctx: Context, priority: Int, model: M, position: Int) {
        // 转发内容直接进详情页，其余直接播放
        if(model.repost != null){
            val tweetId = model.tweetId
            // A repost with a null or blank tweet id does nothing.
            if (tweetId.isNullOrBlank()) return
            // topicId is only known when the card sits inside a TopicDetailActivity; elsewhere it
            // stays null.
            val activity = (ctx as? TopicDetailActivity)
            val topicId = activity?.topicId
            // This branch takes the grade from model.tweetBean, while the play branch below uses
            // model.grade.
            val log = TweetTrendLogBean(
                pageName,
                position.toString(),
                model.tweetBean?.grade,
                model.tweetBean?.rInfo,
                topicId = topicId
            )
            ContentActivity.startWithTweet(ctx, tweetId, model.tweetBean, false, log)
        } else {
            val activity = (ctx as? TopicDetailActivity)
            val topicId = activity?.topicId
            val theMusic = model.theMusic
            val recordings = theMusic?.recordings
            val log = TweetTrendLogBean(
                pageName,
                position.toString(),
                model.grade,
                model.tweetBean?.rInfo,
                topicId = topicId
            )
            // If the music or its recordings are null, playRecording returns without playing, but
            // the preload request below is still emitted.
            playRecording(recordings, 0, log, model.tweetBean?.rReason)
            CacheManager.getInstance().emit(PreloadRequest(pageTag, priority))
        }

    }

    private val duetSourceTag = "justduet_card"

    override fun onItemAction(ctx: Context, priority: Int, model: M, position: Int) {
        // 点击操作按钮，直接播放
        if (model.promotionCard?.isEmpty() == false) {
            model.theMusic?.recordings?.duetSource = duetSourceTag
        }

        val theMusic = model.theMusic
        val recordings = theMusic?.recordings
        // topicId is always null here, even when the card sits inside a topic page.
        val log = TweetTrendLogBean(
            pageName,
            position.toString(),
            model.grade,
            model.tweetBean?.rInfo,
            topicId = null
        )
        playRecording(recordings, 0, log, model.tweetBean?.rReason)
        CacheManager.getInstance().emit(PreloadRequest(pageTag, priority))
    }

    override fun onItemDetailClick(ctx: Context, model: M) {

        // A null tweetId skips the request; a null grade is sent as 0.
        model?.let { item ->
            item.tweetId?.let { tweetId ->
                TweetActions.dislikeTweet(tweetId, item.grade ?: 0)
                    .subscribe(MusicFollowSubscriber())
            }
        }
    }

    override fun onItemShown(params: Map<String, Any?>) {
        // The map is copied, so the caller's map is left unchanged; an existing tag_id or tag_type
        // key is overwritten by the label's values.
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDataSourceCard(params, pageName, sourceName)
    }

    /**
     * Same copy-and-tag step as onItemShown, but logged as a card refresh.
     */
    override fun onItemExpose(params: Map<String, Any?>) {
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDataSourceCardRefresh(params, pageName, sourceName)
    }

    /**
     * Same copy-and-tag step, logged through the delete-button event.
     */
    override fun onItemClickTrack(params: Map<String, Any?>) {
        val params = params.toMutableMap()
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDeleteButton(params, pageName, sourceName)
    }

    private fun playRecording(
        recordings: Recordings?,
        startPosition: Int,
        log: TweetTrendLogBean,
        recommendReason: String?
    ) {
        // Without recordings nothing is played.
        recordings ?: return
        // Options are built from the page and source names, the clear-queue flag is set, playback
        // starts at startPosition, and the recommend reason goes into options.pageName.
        val options = PlayOptions.createFromLog(LogRecordBean.obtain(pageName, sourceName))
        options.isClearQueue = true
        options.startPosition = startPosition
        options.pageName = recommendReason
        options.trendLog = log
        // sourceName reaches the player both inside the options and as its own argument.
        PlayerFacade.playRecording(
            recordings,
            options,
            sourceName
        )
    }

    fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }

    /**
     * Subscriber for the dislike request; every callback is empty, so success and failure both
     * produce no feedback.
     */
    private class MusicFollowSubscriber : ApiObserver<EmptyResponse>() {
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
