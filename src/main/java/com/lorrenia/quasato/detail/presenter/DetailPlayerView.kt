/*
 * Declares what a tweet-list player page must handle: loading and empty states, list refreshes,
 * the checked, selected and playing state of items by index, per-tweet progress, likes, shares,
 * retry, and click and impression reporting with optional trend logs. TweetDetailPresenter uses
 * this as its view type.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

interface DetailPlayerView : Viewer {

    /**
     * 推文加载
     */
    fun showLoading()

    /**
     * 隐藏加载
     */
    fun hideLoading()

    fun setFullscreen(fullscreen: Boolean)

    /**
     * checked defaults to true, so a call with only an index marks that item as checked.
     */
    fun onItemChecked(index: Int, checked: Boolean = true)

    fun setPlaying(playing: Boolean)

    fun onPlayComplete()

    fun setItemSelected(index: Int, selected: Boolean)

    fun showTweets(tweets: List<Any>?, refresh: Boolean)

    fun updateItemRange(index: Int, visible: Boolean, start: Int, size: Int)

    fun updateTweetProgress(tweet: TweetContainerBean, index: Int, progress: Int)

    /**
     * 音乐播放状态修改
     */
    fun onPlayerStateChanged(playing: PlayerItem)

    fun showEmpty()

    fun showMessage(message: String)

    fun reportTweetClick(
            tweet: TweetContainerBean,
            index: Int,
            map: MutableMap<String, Any>,
            trendLog: TweetTrendLogBean?
    )

    /**
     * Takes the same start and size pair as updateItemRange, plus a mutable map and a trend log
     * that may be null.
     */
    fun reportTweetShow(
        tweet: TweetContainerBean,
        index: Int,
        start: Int,
        size: Int,
        map: MutableMap<String, Any>,
        tweetTrendLogBean: TweetTrendLogBean?
    )

    fun onRetry()

    fun onTweetLiked(tweetBean: TweetContainerBean)

    fun onTweetShared(tweetBean: TweetContainerBean)
}
