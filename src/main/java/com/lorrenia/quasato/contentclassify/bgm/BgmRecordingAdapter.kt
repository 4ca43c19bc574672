/*
 * Builds the adapter for the background-music video feed. The init block passes each item binder
 * to f, and the video binder gets the source, listener and extra params from the constructor,
 * while pageRefer goes to the superclass. When the list uses a staggered grid, the attach hook
 * makes footer, loading and spacer rows stretch across the whole row, while video cells keep a
 * single column.
 */
package com.lorrenia.quasato.contentclassify.bgm

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.adapter2.TrendNoContentAdapter
import com.lorrenia.quasato.trend.adapter2.TrendSplitLineBinder
import com.lorrenia.quasato.trend.adapter2.TrendTopCardPaddingAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoBinder
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

class BgmRecordingAdapter(
    trendTweetVideoInteractionImpl: BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>,
    pageRefer: Any?,
    extraParams: Map<String, Any>?,
    source: String?

) : TweetAdapter(pageRefer) {
    init {
        f(true)
        d(true)
        // Diffing is turned off, as in the other trend adapters.
        c(false)
        f(TrendSplitLineBinder())
        f(TrendNoContentAdapter())// 无内容
        f(TrendTopCardPaddingAdapter())// 顶部卡片
        // Only this binder gets the constructor's listener, source and extraParams, so video cells
        // are the only items that depend on them.
        val layoutPagerAdapter = TrendTweetVideoBinder(source, trendTweetVideoInteractionImpl, extraParams)
        f(layoutPagerAdapter)
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
        f(TrendSpaceBinder())
    }

    /**
     * Runs each time a holder is attached, so the span choice is applied again to recycled holders
     * before they are shown.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        // 如果是瀑布流，这些条目占满整行
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Any holder not named here, such as a video cell, gets false and takes one column.
            // Under a staggered grid, a loading footer spans all columns and each video sits in
            // one column.
            layoutParams.isFullSpan =
                holder is LoadingItemBinder.LoadingHolder || holder is NoMoreDataItemBinder.NoMoreDataHolder || holder is LoadTipsBinder.LoadTipsHolder || holder is TrendLoadMoreBinder.TrendLoadMoreHolder || holder is TrendSpaceBinder.TrendSpaceHolder

        }
    }
}
