/*
 * Adapts TrendTweetMusicAdapter3 for music-video tweets on the sing subpage. newHolder inflates
 * item_sing_subpage_music_video into a TrendRecordingTweetViewHolder. The f override lets the
 * parent bind first and then tags the cover layout. The listener and page parameters pass straight
 * to the parent, with the third constructor argument fixed to true.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.card.TrendRecordingTweetViewHolder
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder2

class TrendMusicVideoBinder(listener: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel>?, pageParamsMap: Map<String, Any>?) : TrendTweetMusicAdapter3<TrendTweetMusicViewHolder2, TrendTweetMusicVideoViewModel>(listener, pageParamsMap, true) {
    override fun newHolder(parent: ViewGroup): TrendTweetMusicViewHolder2 {
        // The cast relies on TrendRecordingTweetViewHolder being a TrendTweetMusicViewHolder2; if
        // it is not, this throws ClassCastException.
        return createMusicVideoViewHolder(parent) as TrendTweetMusicViewHolder2
    }

    fun createMusicVideoViewHolder(parent: ViewGroup): TrendRecordingTweetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sing_subpage_music_video, parent, false)
        return TrendRecordingTweetViewHolder(view)
    }

    override fun f(holder: TrendTweetMusicViewHolder2, model: TrendTweetMusicVideoViewModel) {
        super.f(holder, model)
        // The tag is set after super.f so the parent's binding cannot overwrite it; it
        // marks the cover layout with the AspectFrameLayout class.
        holder.mLytCoverInner.tag = AspectFrameLayout::class.java
    }
}
