/*
 * Supplies video cover holders for the social list to SocialTweetMusicBaseAdapter, which takes the
 * item factory and map. Each holder is inflated from the social video layout and gets the isSocial
 * flag and page source, with no click handling added here.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendMusicViewHolder
import com.lorrenia.quasato.trend.holder.TrendVideoCoverViewHolder

class TrendSocialTweetMusicVideoAdapter(
    itemFactory: SocialTweetMusicBaseAdapter.ItemFactory<TrendTweetMusicVideoViewModel>,
    private val isSocial: Boolean,
    private val pageSource: String?,
    map: Map<String, Any?>?
) : SocialTweetMusicBaseAdapter<TrendVideoCoverViewHolder, TrendTweetMusicVideoViewModel>(itemFactory, map) {

    /**
     * Only forwards to createSocialVideoHolder, so both entry points yield identically configured
     * holders.
     */
    override fun createViewHolder(parent: ViewGroup): TrendVideoCoverViewHolder = createSocialVideoHolder(parent)

    fun createSocialVideoHolder(parent: ViewGroup): TrendVideoCoverViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_social_tweet_music_video, parent, false)
        val viewHolder = TrendVideoCoverViewHolder(itemView, isSocial, pageSource)
        return viewHolder
    }
}
