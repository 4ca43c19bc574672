/*
 * Inflates the topic banner item layout into a TopicBannerViewHolder. On bind, it hands the
 * model's topic banner list to the holder's topicBanner view, and it keeps no state of its own.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.MomentTopicBannerViewModel
import com.lorrenia.quasato.trend.holder.TopicBannerViewHolder

class MomentTopicBannerBinder : com.quavarex.lego.e<TopicBannerViewHolder, MomentTopicBannerViewModel>() {

    override fun f(parent: ViewGroup): TopicBannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_moments_topic_banner, parent, false)
        return TopicBannerViewHolder(view)
    }

    override fun f(holderCount: TopicBannerViewHolder, model: MomentTopicBannerViewModel) {
        bindBanner(model, holderCount)
    }

    private fun bindBanner(model: MomentTopicBannerViewModel, holder: TopicBannerViewHolder) {
        // The list is assigned on every bind, so a recycled holder is given the current model's
        // banners.
        holder.topicBanner.banner = model.topicBannerList
    }

}
