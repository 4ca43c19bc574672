/*
 * Binds video tweet cards on the sing subpage through BaseTweetItem, passing the listener, the
 * extra data and true up to it. createItemHolder inflates layout_sing_subpage_video into a
 * TrendVideoTweetViewHolder. The f override runs the base binding first and then tags the inner
 * cover layout with the AspectFrameLayout class object.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.card.TrendVideoTweetViewHolder
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem.TweetItemListener
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.BaseViewHolder

/**
 * 视频卡片
 *
 */
class SingSubpageVideoItem(listener: TweetItemListener<TrendTweetVideoViewModel>?, inExtraData: Map<String, Any?>?) : BaseTweetItem<TrendVideoTweetViewHolder, TrendTweetVideoViewModel>(listener, inExtraData, true) {

    override fun createItemHolder(parent: ViewGroup): TrendVideoTweetViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: TrendVideoTweetViewHolder, model: TrendTweetVideoViewModel, payloads: MutableList<Any>) {
        bindVideo(holder as TrendVideoTweetViewHolder, model as TrendTweetVideoViewModel, payloads)
    }

    fun createViewHolder(parent: ViewGroup): TrendVideoTweetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_sing_subpage_video, parent, false)
        return TrendVideoTweetViewHolder(view)
    }

    fun bindVideo(holder: TrendVideoTweetViewHolder, model: TrendTweetVideoViewModel, payloads: MutableList<Any>) {
        // The base binding runs first so that the tag set on the next line replaces any tag the
        // base binding puts on mLytCoverInner.
        super.f(holder, model, payloads)
        holder.mLytCoverInner.setTag(AspectFrameLayout::class.java)
    }
}
