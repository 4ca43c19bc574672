/*
 * Inflates the music-audio tweet layout for the generic TrendTweetMusicAdapter2, passing listener
 * and extraArgs to its constructor.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetViewHolder2

class TrendTweetMusicAudioAdapter(listener: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicAudioViewModel>?, private val familyMode: Boolean, private val source: String?, extraArgs: Map<String, Any?>?) : TrendTweetMusicAdapter2<TrendTweetViewHolder2, TrendTweetMusicAudioViewModel>(listener, extraArgs) {
    /**
     * attachToRoot is false, so the caller attaches the view; familyMode and source go into every
     * holder.
     */
    override fun createHolder(parent: ViewGroup): TrendTweetViewHolder2 {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_tweet_music_audio, parent, false)
        return TrendTweetViewHolder2(view, familyMode, source)
    }

}
