/*
 * Builds the holders for the social audio list on top of SocialTweetMusicBaseAdapter, which
 * receives the item factory and map unchanged. Each holder comes from the audio layout, carries
 * the constructor's isSocial flag and page source, and routes grid item clicks into its own item
 * click listener.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.holder.TrendImagesViewHolder
import com.lorrenia.quasato.trend.holder.TrendMusicViewHolder

class TrendSocialTweetMusicAudioAdapter(
    itemFactory: SocialTweetMusicBaseAdapter.ItemFactory<TrendTweetMusicAudioViewModel>,
    private val isSocial: Boolean,
    private val pageSource: String?,
    map: Map<String, Any?>?
) : SocialTweetMusicBaseAdapter<TrendImagesViewHolder, TrendTweetMusicAudioViewModel>(itemFactory, map) {

    override fun createViewHolder(parent: ViewGroup): TrendImagesViewHolder = createSocialAudioHolder(parent)

    fun createSocialAudioHolder(parent: ViewGroup): TrendImagesViewHolder {
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // view, so attaching is left to the caller.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_social_tweet_music_audio, parent, false)
        val viewHolder = TrendImagesViewHolder(itemView, isSocial, pageSource)
        // A click on an item marks the holder as playing and starts its playback
        viewHolder.setOnItemClickListener(object : GridElement.OnItemClickListener {
            // The position is ignored and the holder's root view is passed instead; true is
            // returned even when the listener is null, so the click is always consumed.
            override fun onItemClick(view: View, position: Int): Boolean {
                // Handled as a tap on the card itself, which opens and plays its recording.
                viewHolder.itemClickListener?.onClick(viewHolder.itemView)
                return true
            }
        })
        return viewHolder
    }
}
