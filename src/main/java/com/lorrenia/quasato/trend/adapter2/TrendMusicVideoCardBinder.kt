/*
 * Supplies the view holder for video music cards by inflating the same single-image topic card
 * layout into a TrendMusicImageViewHolder. The callback, extra params and includeUser flag pass
 * unchanged to TrendTweetMusicAdapter, and this class overrides only holder creation.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendMusicImageViewHolder

class TrendMusicVideoCardBinder(callback: TrendTweetMusicAdapter.TweetMusicCallback<TrendTweetMusicVideoViewModel>?,
                                extraParams: MutableMap<String, Any>?,
                                includeUser: Boolean?) : TrendTweetMusicAdapter<TrendMusicImageViewHolder, TrendTweetMusicVideoViewModel>(callback, extraParams, includeUser) {
    override fun createHolder(parent: ViewGroup): TrendMusicImageViewHolder {
        return TrendMusicImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_topic_single_image_card, parent, false))
    }
}
