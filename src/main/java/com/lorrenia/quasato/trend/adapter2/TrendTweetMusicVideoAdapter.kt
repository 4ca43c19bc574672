/*
 * Creates recording cover holders for the tweet video list and passes the action listener and map
 * to TrendTweetMusicAdapter2. Holders are inflated from the tweet video layout with the isSocial
 * flag and page source.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.holder.RecordingCoverViewHolder
import com.lorrenia.quasato.trend.holder.TrendTweetViewHolder2

class TrendTweetMusicVideoAdapter(
    itemActionListener: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicVideoViewModel>,
    private val isSocial: Boolean,
    private val pageSource: String?,
    map: Map<String, Any?>?
) : TrendTweetMusicAdapter2<TrendTweetViewHolder2, TrendTweetMusicVideoViewModel>(itemActionListener, map) {
    /**
     * Returning a RecordingCoverViewHolder compiles because it is a subtype of
     * TrendTweetViewHolder2, the base adapter's holder type.
     */
    override fun createHolder(parent: ViewGroup): TrendTweetViewHolder2 = createVideoHolder(parent)

    fun createVideoHolder(parent: ViewGroup): RecordingCoverViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_music_video, parent, false)
        return RecordingCoverViewHolder(itemView, isSocial, pageSource)
    }
}
