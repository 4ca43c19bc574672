/*
 * Builds the adapter for the popular feed, which is laid out as a staggered grid. The constructor
 * passes to f the music, video and image tweet binders, a publish entrance binder, and the paging
 * and spacer rows. onViewAttachedToWindow then decides, for each row, whether it spans the full
 * grid width. Unlike the feed adapter, the tweet binders here take listeners typed on their view
 * models and receive only map, with no isSocial or pageSource.
 */
package com.lorrenia.quasato.trend.following

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.adapter2.MusicAudioAdapter
import com.lorrenia.quasato.trend.adapter2.MusicVideoAdapter
import com.lorrenia.quasato.trend.adapter2.PopularVideoAdapter
import com.lorrenia.quasato.trend.adapter2.EntranceInteraction
import com.lorrenia.quasato.trend.adapter2.PublishEntranceBinder
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.adapter2.TrendVideoBinder
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

/**
 * extra and map default to null, so callers may pass only the five listeners.
 */
class TrendPopularAdapter constructor(
    trendTweetMusicAudioInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel>,
    trendTweetMusicVideoInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel>,
    trendTweetVideoInteractionImpl: BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>,
    trendTweetImageInteractionImpl: BaseTweetItem.TweetItemListener<TrendTweetImageViewModel>,
    trendPopularPublishInteractionImpl: EntranceInteraction,
    extra: Any? = null,
    map: Map<String, Any>? = null
) : TweetAdapter(extra) {

    init {
        f(true)
        d(true)
        c(false)

        f(MusicAudioAdapter(trendTweetMusicAudioInteractionImpl, map))
        f(MusicVideoAdapter(trendTweetMusicVideoInteractionImpl, map))
        f(
            TrendVideoBinder(
                trendTweetVideoInteractionImpl,
                map
            )
        )
        // PopularVideoAdapter is built with the image tweet listener, typed on
        // TrendTweetImageViewModel.
        f(
            PopularVideoAdapter(
                trendTweetImageInteractionImpl,
                map
            )
        )
        // toMutableMap() gives the entrance binder a new mutable copy of map, so its changes do
        // not reach the map the other binders hold. A null map stays null.
        f(PublishEntranceBinder(trendPopularPublishInteractionImpl, map?.toMutableMap()))

        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
        f(TrendSpaceBinder())
    }

    /**
     * The flag is reassigned on every attach, so a recycled view that moves from a paging row to a
     * tweet row gets isFullSpan set back to false. For example, a LoadingHolder gets true, while a
     * tweet row's holder matches none of the five types and gets false.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only StaggeredGridLayoutManager params carry isFullSpan. If the params are missing or
        // belong to any other layout manager, nothing is changed.
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Loading, tip and spacer rows span every column of the staggered grid
            layoutParams.isFullSpan = holder is LoadingItemBinder.LoadingHolder
                    || holder is NoMoreDataItemBinder.NoMoreDataHolder
                    || holder is LoadTipsBinder.LoadTipsHolder
                    || holder is TrendLoadMoreBinder.TrendLoadMoreHolder
                    || holder is TrendSpaceBinder.TrendSpaceHolder
        }
    }
}
