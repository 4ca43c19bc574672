/*
 * Hashtag summary cards and footer rows share a staggered grid. The adapter registers one binder
 * per row type. Each time a row's view attaches, it decides whether that row fills the full width.
 */
package com.lorrenia.quasato.hastagvideo.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.hastagvideo.binder.HashtagSummaryItemBinder
import com.lorrenia.quasato.view.presenter.TweetAdapter

class HashtagSummaryAdapter(glide: Any?) : TweetAdapter(glide) {

    init {
        f(true)
        d(true)
        c(false)
        register(HashtagSummaryItemBinder())
        register(LoadingItemBinder())
        register(NoMoreDataItemBinder())
        register(TrendLoadMoreBinder())
        register(LoadTipsBinder())
        register(TrendSpaceBinder())
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        // Only staggered-grid layout params carry a span flag; any other layout params are left
        // unchanged.
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Hashtag cards, and any holder type not listed here, get false and take one column.
            // The loading, no-more-data, tips, load-more and spacer rows span every column.
            layoutParams.isFullSpan = holder is LoadingItemBinder.LoadingHolder ||
                    holder is NoMoreDataItemBinder.NoMoreDataHolder ||
                    holder is LoadTipsBinder.LoadTipsHolder ||
                    holder is TrendLoadMoreBinder.TrendLoadMoreHolder ||
                    holder is TrendSpaceBinder.TrendSpaceHolder
        }
    }
}
