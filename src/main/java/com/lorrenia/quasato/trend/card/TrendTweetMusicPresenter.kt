/*
 * Handles clicks and impressions from the tweet/music card adapter. A click on a reposted item
 * opens the tweet detail screen. Any other click plays the item's recordings from index 0 in a
 * cleared queue and emits a PreloadRequest for currentPageTag and the logged position through
 * CacheManager. Impression callbacks add the tab label's id and type to the caller's params map,
 * when a label is set, before logging. currentPageTag starts empty and changes only through
 * setPageTag.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter
import com.lorrenia.quasato.trend.bean.TrendTabLabel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class TrendTweetMusicPresenter<M : TrendTweetMusicViewModel> constructor(sourceTag: String?, pageTag: String?, followTag: String, httpClient: ApiClient, fragmentManager: FragmentManager?)
    : TrendTweetMusicAdapter.TweetMusicCallback<M> {
    private var tabLabel: TrendTabLabel? = null
    private var sourceTag: String? = ""
    private var pageTag: String? = ""
    /**
     * Used only for PreloadRequest and is separate from pageTag, which goes to the logs and the
     * player.
     */
    private var currentPageTag: String = ""
    private val followTag: String
    private val httpClient: ApiClient

    private val fragmentManager: FragmentManager?

    init {
        this.sourceTag = sourceTag
        this.pageTag = pageTag
        this.followTag = followTag
        this.httpClient = httpClient
        this.fragmentManager = fragmentManager
    }

    override fun onItemClick(context: Context, position: Int, model: M, logPosition: Int) {
        // 如果是转发的动态，那么跳转动态详情。反之播放作品
        val activity = context as? TopicDetailActivity
        if (model.repost != null) {
            val tweetId = model.tweetId
            // If a repost has a null or blank tweetId, the click does nothing and no preload is
            // emitted.
            if (tweetId.isNullOrBlank()) return
            val topicId = activity?.topicId
            ContentActivity.startWithTweet(context, tweetId, model.tweetBean, false, TweetTrendLogBean(sourceTag, logPosition.toString(), model.tweetBean?.grade, model.tweetBean?.rInfo, topicId))
        } else {
            val topicId = activity?.topicId
            val recordings = model.theMusic?.recordings
            val logBean = TweetTrendLogBean(sourceTag, logPosition.toString(), model.grade, model.tweetBean?.rInfo, topicId)
            // When theMusic or its recordings are null, startPlayer plays nothing, but the preload
            // request below is still emitted.
            startPlayer(recordings, 0, logBean)
            val preloadRequest = PreloadRequest(currentPageTag, logPosition)
            CacheManager.getInstance().emit(preloadRequest)
        }
    }


    override fun onSubItemClick(context: Context, position: Int, model: M, logPosition: Int) {
        val recordings = model.theMusic?.recordings
        // Unlike onItemClick, this always goes to the player and never passes a topic id.
        val logBean = TweetTrendLogBean(sourceTag, logPosition.toString(), model.grade, model.tweetBean?.rInfo, null)
        startPlayer(recordings, 0, logBean)
        val preloadRequest = PreloadRequest(currentPageTag, logPosition)
        CacheManager.getInstance().emit(preloadRequest)
    }

    override fun onShow(params: MutableMap<String, Any?>) {
        // Changes the caller's map in place, so the tag fields reach the logger together with
        // whatever the adapter put there.
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDataSourceCardRefresh(params, sourceTag, pageTag)
    }

    override fun onFirstShow(params: MutableMap<String, Any?>) {
        tabLabel?.let {
            params["tag_id"] = it.labelId
            params["tag_type"] = it.labelType
        }
        TrendEventLogger.logDataSourceCard(params, sourceTag, pageTag)
    }


    private fun startPlayer(recordings: Recordings?, position: Int, logBean: TweetTrendLogBean) {
        recordings?.also {
            val opts = PlayOptions.createFromLog(LogRecordBean.obtain(sourceTag, pageTag))
            // The current queue is replaced, and playback begins at the given index, which both
            // callers pass as 0.
            opts.setClearQueue(true)
            opts.setStartPosition(position)
            opts.setTrendLog(logBean)
            PlayerFacade.playRecording(recordings, opts, pageTag)
        }
    }

    fun setPageTag(pageTag: String) {
        currentPageTag = pageTag
    }
}
