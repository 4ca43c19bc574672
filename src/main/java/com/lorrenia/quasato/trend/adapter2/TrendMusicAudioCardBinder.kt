/*
 * Supplies the view holder for audio music cards by inflating the single-image topic card layout
 * into a TrendMusicImageViewHolder. The callback, extra params and includeUser flag pass unchanged
 * to TrendTweetMusicAdapter, and this class overrides only holder creation.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.holder.TrendMusicImageViewHolder

class TrendMusicAudioCardBinder(callback: TrendTweetMusicAdapter.TweetMusicCallback<TrendTweetMusicAudioViewModel>?,
                                extraParams: MutableMap<String, Any>?,
                                includeUser: Boolean?) : TrendTweetMusicAdapter<TrendMusicImageViewHolder, TrendTweetMusicAudioViewModel>(callback, extraParams, includeUser) {
    override fun createHolder(parent: ViewGroup): TrendMusicImageViewHolder {
        return TrendMusicImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_topic_single_image_card, parent, false))
    }
}
