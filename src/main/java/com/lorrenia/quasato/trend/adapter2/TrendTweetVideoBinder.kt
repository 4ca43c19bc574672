/*
 * Supplies the single-video tweet row to the shared BaseTweetItem. The listener and relateAt map
 * go straight to that base. This class only inflates its own layout and, after the base bind, tags
 * the inner cover view.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.TrendRecordingViewHolder

class TrendTweetVideoBinder(
    private val cacheKey: String?,
    listener: BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>?,
    relateAt: Map<String, Any>?
) : BaseTweetItem<TrendRecordingViewHolder, TrendTweetVideoViewModel>(listener, relateAt) {

    override fun createItemHolder(parent: ViewGroup): TrendRecordingViewHolder {
        return TrendRecordingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_trend_bgm_video_single, parent, false))
    }

    override fun f(viewHolder: TrendRecordingViewHolder, model: TrendTweetVideoViewModel, payloads: MutableList<Any>) {
        super.f(viewHolder, model, payloads)
        // This call to setTag without a key replaces the view's plain tag with the
        // AspectFrameLayout class object. It runs after super, so whatever the base bind set there
        // is overwritten.
        viewHolder.mLytCoverInner.setTag(AspectFrameLayout::class.java)
    }

}
