/*
 * Wraps a row that shows a topic banner, finding the topic_banner child once, on first access, and
 * reusing it.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.banner.TopicBannerView

class TopicBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val topicBanner: TopicBannerView by lazy {
        itemView.findViewById(R.id.topic_banner)
    }
}
