/*
 * Supplies the music-video feed item, using the same layout and holder class as MusicAudioAdapter
 * but typed as TrendTweetMusicViewHolder2. Binding goes through TrendTweetMusicAdapter3, the cover
 * layout is tagged after binding, and detaching ends the cover's PreloadTracker load.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder2
import com.lorrenia.quasato.trend.preload.PreloadTracker

class MusicVideoAdapter(listener: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel>?, adapterExtras: Map<String, Any>?) :
    TrendTweetMusicAdapter3<TrendTweetMusicViewHolder2, TrendTweetMusicVideoViewModel>(listener, adapterExtras) {
    override fun newHolder(parent: ViewGroup): TrendTweetMusicViewHolder2 {
        // Creation is handed to the public inflateHolder, which inflates
        // item_trend_popular_music_video.
        return inflateHolder(parent)
    }

    fun inflateHolder(parent: ViewGroup): TrendTweetMusicViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_popular_music_video, parent, false)
        return TrendTweetMusicViewHolder(view)
    }

    override fun f(holder: TrendTweetMusicViewHolder2, model: TrendTweetMusicVideoViewModel) {
        super.f(holder, model)
        // Set after super.f, so it overrides any tag the base binding put on mLytCoverInner.
        holder.mLytCoverInner.tag = AspectFrameLayout::class.java

    }

    override fun onViewDetached(holder: TrendTweetMusicViewHolder2) {
        super.onViewDetached(holder)
        // endLoad gets the holder's coverUrl and its position as read after the base detach
        // handling has run.
        PreloadTracker.getInstance().endLoad(holder.coverUrl, holder.adapterPosition)
    }


}
