/*
 * Binds a single popular video tweet. Layout inflation is added here, while the rest of the
 * binding is done by BaseTweetItem. After the base binding, the inner cover layout is tagged with
 * the AspectFrameLayout class.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendVideoTweetViewHolder

class SingleVideoBinder(
    listener: BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>?,
    extraParams: Map<String, Any?>?
) : BaseTweetItem<TrendVideoTweetViewHolder, TrendTweetVideoViewModel>(listener, extraParams) {

    override fun createItemHolder(parent: ViewGroup): TrendVideoTweetViewHolder {
        return TrendVideoTweetViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_trend_popular_video_single, parent, false)
        )
    }

    /**
     * The tag is set after super.f, so it is present after every bind, whatever the base binding
     * does.
     */
    override fun f(
        viewHolder: TrendVideoTweetViewHolder,
        model: TrendTweetVideoViewModel,
        payloads: MutableList<Any>
    ) {
        super.f(viewHolder, model, payloads)
        viewHolder.mLytCoverInner.tag = AspectFrameLayout::class.java
    }
}
