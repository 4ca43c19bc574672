/*
 * Builds the adapter for a topic page. The music and video binders passed to f are chosen by
 * topicType, while the split line, empty, footer, padding, image, text, paging and spacer binders
 * are passed for every type. Every tweet binder that takes a page source receives the fixed string
 * "topic" here rather than a parameter. As in the popular adapter, onViewAttachedToWindow makes
 * paging and spacer rows span the full width of a staggered grid.
 */
package com.lorrenia.quasato.trend.following

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.search.adapter2.SearchFooterBinder
import com.lorrenia.quasato.trend.adapter2.BaseTweetItem
import com.lorrenia.quasato.trend.adapter2.MusicAudioAdapter
import com.lorrenia.quasato.trend.adapter2.MusicVideoAdapter
import com.lorrenia.quasato.trend.adapter2.TrendMusicAudioCardBinder
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter
import com.lorrenia.quasato.trend.adapter2.TrendMusicVideoCardBinder
import com.lorrenia.quasato.trend.adapter2.TrendNoContentAdapter
import com.lorrenia.quasato.trend.adapter2.SingleVideoBinder
import com.lorrenia.quasato.trend.adapter2.TrendSplitLineBinder
import com.lorrenia.quasato.trend.adapter2.TrendTopCardPaddingAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetImageAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter2
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAudioAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicVideoAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetTextAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter
import com.lorrenia.quasato.trend.adapter2.TrendVideoBinder
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.card.TrendTweetVideoDelegate
import com.lorrenia.quasato.view.presenter.TweetAdapter

/**
 * Ten listeners come in, but only those used by the chosen topicType branch, plus the image and
 * text listeners, reach a binder. For example, type 2 passes the two-row audio and video listeners
 * and trendPopularVideoInteractionImpl, and none of the plain or single-image music listeners.
 */
class TrendTopicAdapter constructor(
    trendTweetMusicAudioInteractionImpl: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicAudioViewModel>,
    trendTweetMusicVideoInteractionImpl: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicVideoViewModel>,
    trendTopicSingleImageAudioInteractionImpl: TrendTweetMusicAdapter.TweetMusicCallback<TrendTweetMusicAudioViewModel>,
    trendTopicSingleImagVideoInteractionImpl: TrendTweetMusicAdapter.TweetMusicCallback<TrendTweetMusicVideoViewModel>,
    trendTopicTwoRowAudioInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel>,
    trendTopicTwoRowVideoInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel>,
    trendTweetImageInteractionImpl: TrendTweetImageAdapter.TrendTweetImageListener,
    trendTweetVideoInteractionImpl: TrendTweetVideoAdapter.ActionListener,
    trendTweetTextInteractionImpl: TrendTweetTextAdapter.TrendTweetTextListener,
    trendPopularVideoInteractionImpl: TrendTweetVideoDelegate,
    extra: Any?, isSocial: Boolean, topicType: Int?, map: Map<String, Any>?
) : TweetAdapter(extra) {

    init {
        f(true)
        d(true)
        // includeUser is fixed at false and passed to both single-image card binders of type 3.
        val includeUser = false
        c(false)

        f(TrendSplitLineBinder())
        f(TrendNoContentAdapter())
        f(SearchFooterBinder())
        f(TrendTopCardPaddingAdapter())

        // The image and text binders are passed for every topicType, before the branch.
        f(TrendTweetImageAdapter(trendTweetImageInteractionImpl, isSocial, "topic", map))
        f(TrendTweetTextAdapter(trendTweetTextInteractionImpl, isSocial, "topic", map))

        // 2 shows a two-row grid, 3 single-image cards, any other type a plain tweet list
        when (topicType) {
            // Type 1 passes the same three binders, with the same arguments, as the else branch. A
            // null topicType also falls through to else.
            1 -> {
                f(TrendTweetMusicAudioAdapter(trendTweetMusicAudioInteractionImpl, isSocial, "topic", map))
                f(TrendTweetMusicVideoAdapter(trendTweetMusicVideoInteractionImpl, isSocial, "topic", map))
                f(TrendTweetVideoAdapter(trendTweetVideoInteractionImpl, isSocial, "topic", map))
            }
            2 -> {
                f(MusicAudioAdapter(trendTopicTwoRowAudioInteractionImpl, map))
                f(MusicVideoAdapter(trendTopicTwoRowVideoInteractionImpl, map))
                // trendPopularVideoInteractionImpl is declared as TrendTweetVideoDelegate and cast
                // here. For types 2 and 3, the caller must therefore pass an object that also
                // implements BaseTweetItem.TweetItemListener, or construction throws
                // ClassCastException. The generic argument is not checked at run time.
                f(
                    TrendVideoBinder(
                        trendPopularVideoInteractionImpl as BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>,
                        map
                    )
                )
            }
            3 -> {
                f(
                    TrendMusicAudioCardBinder(trendTopicSingleImageAudioInteractionImpl, map?.toMutableMap(), includeUser)
                )
                f(
                    TrendMusicVideoCardBinder(trendTopicSingleImagVideoInteractionImpl, map?.toMutableMap(), includeUser)
                )
                // Type 3 example: after the image and text binders come the audio card, the video
                // card and SingleVideoBinder, followed by the paging rows.
                f(
                    SingleVideoBinder(
                        trendPopularVideoInteractionImpl as BaseTweetItem.TweetItemListener<TrendTweetVideoViewModel>,
                        map
                    )
                )
            }
            else -> {
                f(TrendTweetMusicAudioAdapter(trendTweetMusicAudioInteractionImpl, isSocial, "topic", map))
                f(TrendTweetMusicVideoAdapter(trendTweetMusicVideoInteractionImpl, isSocial, "topic", map))
                f(TrendTweetVideoAdapter(trendTweetVideoInteractionImpl, isSocial, "topic", map))
            }
        }

        // The paging and spacer binders are passed last, whatever the topicType.
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
        f(TrendSpaceBinder())
    }

    /**
     * This follows the same rule as TrendPopularAdapter. The flag is set afresh on each attach,
     * and only when the params are StaggeredGridLayoutManager params, so under a linear layout
     * this override changes nothing.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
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
