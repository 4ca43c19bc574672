/*
 * Builds the tweet adapter for a profile's video grid. It registers a binder for video tweets
 * alongside binders for split lines, empty content, top padding, loading, no-more-data, load-more,
 * tips and spacing rows. When cells are attached under a staggered grid, status and footer rows
 * are stretched across all columns.
 */
package com.lorrenia.quasato.profile.profiletab.adapter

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

class ProfileVideoAdapter(trendTweetVideoInteractionImpl: BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>, fragmentManager: Any?, params: Map<String, Any>?, pageName: String?) : TweetAdapter(fragmentManager) {
    init {
        f(true)
        d(true)
        c(false)
        f(TrendSplitLineBinder())
        f(TrendNoContentAdapter())
        f(TrendTopCardPaddingAdapter())
        // This is the only binder that receives the interaction listener, the extra params and the
        // page name; the fragment manager goes to TweetAdapter instead.
        f(TrendTweetVideoBinder(pageName, trendTweetVideoInteractionImpl, params))
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
        f(TrendSpaceBinder())
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.layoutParams?.run {
            // Under the GridLayoutManager that ProfileShortVideoFragment uses, the params are not
            // of this type and nothing changes here; that grid gets its spans from a
            // SpanSizeLookup instead.
            if (this is StaggeredGridLayoutManager.LayoutParams) {
                // Footer and status holders span all columns, and every other holder, including
                // video cells, is set to a single column.
                this.isFullSpan = holder is LoadingItemBinder.LoadingHolder ||
                        holder is NoMoreDataItemBinder.NoMoreDataHolder ||
                        holder is LoadTipsBinder.LoadTipsHolder ||
                        holder is TrendLoadMoreBinder.TrendLoadMoreHolder ||
                        holder is TrendSpaceBinder.TrendSpaceHolder
            }
        }
    }
}
