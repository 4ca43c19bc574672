/*
 * Binds a popular video tweet that uses an aspect-ratio cover. The base class does the binding,
 * after which the inner cover layout is tagged with the AspectFrameLayout class. When the holder
 * is detached, the binder tells PreloadTracker to end loading for that cover.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendVideoAspectViewHolder
import com.lorrenia.quasato.trend.preload.PreloadTracker

class TrendVideoBinder(
    listener: BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>?,
    extraParams: Map<String, Any?>?
) : BaseTweetItem<TrendVideoAspectViewHolder, TrendTweetVideoViewModel>(listener, extraParams) {

    override fun createItemHolder(parent: ViewGroup): TrendVideoAspectViewHolder {
        return TrendVideoAspectViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_trend_popular_video, parent, false)
        )
    }

    /**
     * The tag is applied after super.f on every bind, the same as in SingleVideoBinder.
     */
    override fun f(
        viewHolder: TrendVideoAspectViewHolder,
        model: TrendTweetVideoViewModel,
        payloads: MutableList<Any>
    ) {
        super.f(viewHolder, model, payloads)
        viewHolder.mLytCoverInner.tag = AspectFrameLayout::class.java
    }

    /**
     * Passes the holder's cover URL and its adapter position at detach time, which can be
     * RecyclerView.NO_POSITION (-1) if the item has been removed.
     */
    override fun onViewDetached(holder: TrendVideoAspectViewHolder) {
        super.onViewDetached(holder)
        PreloadTracker.getInstance().endLoad(holder.coverUrl, holder.adapterPosition)
    }
}
