/*
 * Supplies the popular-video feed item through BaseTweetItem and creates its holder from the
 * layout_trend_popular_video layout.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.holder.BaseViewHolder
import com.lorrenia.quasato.trend.holder.TrendViewHolder

class PopularVideoAdapter(listener: BaseTweetItem.TweetItemListener<TrendTweetImageViewModel>?, adapterExtras: Map<String, Any>?) :
    BaseTweetItem<BaseViewHolder, TrendTweetImageViewModel>(listener, adapterExtras) {
    override fun createItemHolder(parent: ViewGroup): BaseViewHolder {
        return createImageHolder(parent)
    }

    /**
     * Public and typed as TrendViewHolder, while createItemHolder returns the same holder as a
     * BaseViewHolder.
     */
    fun createImageHolder(parent: ViewGroup): TrendViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_trend_popular_video, parent, false)
        return TrendViewHolder(view)
    }
}
