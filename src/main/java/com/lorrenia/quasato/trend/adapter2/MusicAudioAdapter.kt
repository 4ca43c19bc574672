/*
 * Supplies the music-audio feed item. It inflates the popular music-video layout into a
 * TrendTweetMusicViewHolder, binds through TrendTweetMusicAdapter3 and, on detach, ends the
 * cover's load in PreloadTracker.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder
import com.lorrenia.quasato.trend.preload.PreloadTracker

class MusicAudioAdapter(listener: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel>?, adapterExtras: Map<String, Any>?) :
    TrendTweetMusicAdapter3<TrendTweetMusicViewHolder, TrendTweetMusicAudioViewModel>(listener, adapterExtras) {


    override fun newHolder(parent: ViewGroup): TrendTweetMusicViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_popular_music_video, parent, false)
        return TrendTweetMusicViewHolder(view)
    }

    override fun f(holder: TrendTweetMusicViewHolder, model: TrendTweetMusicAudioViewModel) {
        super.f(holder, model)
        // Set after the base binding runs, so this class-object tag replaces any tag that super.f
        // put on the inner cover layout.
        holder.mLytCoverInner.tag = AspectFrameLayout::class.java
    }
    /**
     * The base detach handling runs first, and only then is the cover load ended.
     */
    override fun onViewDetached(holder: TrendTweetMusicViewHolder) {
        super.onViewDetached(holder)
        // Called after super.onViewDetached, and adapterPosition may already be NO_POSITION if the
        // item was removed.
        PreloadTracker.getInstance().endLoad(holder.coverUrl, holder.adapterPosition)
    }
}
