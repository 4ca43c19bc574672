/*
 * A feed adapter that, in its constructor, takes one interaction listener for each kind of tweet
 * card, plus ones for the publish entry, the nearby guide and the subpage content. The shared
 * `map` is handed to every card item, and the `extra` value goes to the `TweetAdapter` base.
 * Besides the content cards, it holds footer items for loading, no more data, load more and tips.
 * Whenever a holder is attached, its span is set so that footer and guide rows stretch across a
 * staggered grid.
 */
package com.lorrenia.quasato.sing.artist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.sing.adapter.TopicCardAdapter as AnimFragment
import com.lorrenia.quasato.sing.adapter.LocationGuideItem as NearbyGuideBinder
import com.lorrenia.quasato.sing.adapter.SingFlpDelegate
import com.lorrenia.quasato.sing.adapter.SingMusicVideoDelegate
import com.lorrenia.quasato.sing.adapter.SingSubpageVideoItem
import com.lorrenia.quasato.sing.adapter.TrendMusicVideoBinder
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem
import com.lorrenia.quasato.trend.adapter2.EntranceInteraction as PopularPublishInteraction
import com.lorrenia.quasato.trend.adapter2.PopularVideoAdapter
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem as TrendTweetItem
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

class SingTrendAdapter(
    trendTweetMusicAudioInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel>,
    trendTweetMusicVideoInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel>,
    trendTweetVideoInteractionImpl: TrendTweetItem.TweetItemListener<TrendTweetVideoViewModel>,
    trendTweetImageInteractionImpl: TrendTweetItem.TweetItemListener<TrendTweetImageViewModel>,
    trendPopularPublishInteractionImpl: PopularPublishInteraction,
    trendNearbyGuideClickListener: LocationGuideItem.OnGuideClickListener,
    singSubpageFplInteraction: SingFlpDelegate.FlpInteraction,
    extra: Any? = null,
    map: Map<String, Any>? = null
) : TweetAdapter(extra) {
    init {
        this.f(true)
        this.d(true)
        this.c(false)
        // Every content item below receives the same `map` object along with its own listener.
        this.f(SingMusicVideoDelegate(trendTweetMusicAudioInteractionImpl, map))
        this.f(TrendMusicVideoBinder(trendTweetMusicVideoInteractionImpl, map))
        this.f(SingSubpageVideoItem(trendTweetVideoInteractionImpl, map))
        this.f(PopularVideoAdapter(trendTweetImageInteractionImpl, map))
        this.f(AnimFragment(trendPopularPublishInteractionImpl, map))
        this.f(SingFlpDelegate(map, singSubpageFplInteraction))
        // These four footer items take no listener.
        this.f(LoadingItemBinder())
        this.f(NoMoreDataItemBinder())
        this.f(TrendLoadMoreBinder())
        this.f(LoadTipsBinder())
        this.f(NearbyGuideBinder(trendNearbyGuideClickListener))
    }

    /**
     * The span is set again on each attach because layout params stay with a recycled view. A
     * holder that once spanned fully would otherwise keep that span when it is reused for a
     * content card.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemView = holder.itemView
        val layoutParams: ViewGroup.LayoutParams? = itemView.layoutParams
        // This only applies under a `StaggeredGridLayoutManager`; with any other layout manager
        // the params are left as they are.
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Footer, spacer and guide holders span every column, and all other holders take a
            // single column.
            layoutParams.isFullSpan = (holder is LoadingItemBinder.LoadingHolder) ||
                    (holder is NoMoreDataItemBinder.NoMoreDataHolder) ||
                    (holder is LoadTipsBinder.LoadTipsHolder) ||
                    (holder is TrendLoadMoreBinder.TrendLoadMoreHolder) ||
                    (holder is TrendSpaceBinder.TrendSpaceHolder) ||
                    (holder is LocationGuideItem.LocationGuideHolder)
        }
    }
}
