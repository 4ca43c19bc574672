/*
 * Builds the list adapter for the main trend feed by passing one binder per row type to f inside
 * the TweetAdapter subclass's init. Each interaction listener given to the constructor goes
 * straight into the binder for its row type. The image, video, music audio, music video and text
 * tweet binders also receive isSocial, pageSource and map. The class declares no fields, so all of
 * its work happens once, at construction.
 */
package com.lorrenia.quasato.trend.following

import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder
import com.lorrenia.quasato.discover.binder.UserChartItem
import com.lorrenia.quasato.discover.binder.WorkChartItem
import com.lorrenia.quasato.discover.trendchart.TrendChartItem
import com.lorrenia.quasato.search.adapter2.SearchFooterBinder
import com.lorrenia.quasato.trend.adapter2.MomentTopicBannerBinder
import com.lorrenia.quasato.trend.adapter2.MomentsHeaderCountItem
import com.lorrenia.quasato.trend.adapter2.TrendBottomSpaceAdapter
import com.lorrenia.quasato.trend.adapter2.PublishBarBinder
import com.lorrenia.quasato.trend.adapter2.TrendClickSplitLineBinder
import com.lorrenia.quasato.trend.adapter2.TrendConnectBinder
import com.lorrenia.quasato.trend.adapter2.TrendGuideCardBinder
import com.lorrenia.quasato.trend.adapter2.TrendHotTopicCallbacks
import com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter
import com.lorrenia.quasato.trend.adapter2.TrendNoContentAdapter
import com.lorrenia.quasato.trend.adapter2.TrendPublishBarAdapter
import com.lorrenia.quasato.trend.adapter2.TrendPymkAdapter
import com.lorrenia.quasato.trend.adapter2.TrendSplitLineBinder
import com.lorrenia.quasato.trend.adapter2.TrendTopCardPaddingAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetImageAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter2
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAudioAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicVideoAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetTextAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter
import com.lorrenia.quasato.trend.adapter2.PymkVerticalItem
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter
import com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter
import com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter
import com.lorrenia.quasato.view.presenter.TweetAdapter

/**
 * extra goes only to the TweetAdapter constructor. The banner, publish bar and card listeners are
 * nullable and are handed to their binders as given, null included.
 */
class TrendFeedAdapter(
    trendBannerInteraction: BannerAdapter.TrendBannerListener?,
    trendTopTipInteraction: TrendClickSplitLineBinder.ClickSplitLineListener,
    trendGuideInteraction: TrendGuideCardBinder.OnGuideActionListener,
    trendLiveRecommendInteraction: TrendLiveRecommendAdapter.LiveRoomListener,
    trendTweetMusicAudioInteractionImpl: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicAudioViewModel>,
    trendTweetMusicVideoInteractionImpl: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicVideoViewModel>,
    trendTweetImageInteractionImpl: TrendTweetImageAdapter.TrendTweetImageListener,
    trendTweetVideoInteractionImpl: TrendTweetVideoAdapter.ActionListener,
    trendTweetTextInteractionImpl: TrendTweetTextAdapter.TrendTweetTextListener,
    trendPYMKInteraction: TrendPymkAdapter.PymkActionListener,
    trendPYMKVerticalInteraction: PymkVerticalItem.PymkListener,
    trendTopicInteractionImpl: TrendHotTopicCallbacks.HotTopicListener,
    publishBarListener: TrendPublishBarAdapter.PublishBarListener?, cardListener: PublishBarBinder.PublishBarCallback?,
    extra: Any?, isSocial: Boolean, pageSource: String?,
    map: Map<String, Any>?
) : TweetAdapter(extra) {
    init {
        // The same three calls, f(true), d(true) and c(false), open the init of every adapter in
        // this package, before any binder is passed to f.
        f(true)
        d(true)
        c(false)
        // Layout rows come first: the split line, banner, guide card and live recommendation. Then
        // come the two Pymk binders, one built with PymkActionListener and one with PymkListener.
        f(TrendSplitLineBinder())
        f(BannerAdapter(trendBannerInteraction))
        f(TrendGuideCardBinder(trendGuideInteraction))
        f(TrendLiveRecommendAdapter(trendLiveRecommendInteraction))
        f(TrendPymkAdapter(trendPYMKInteraction))
        f(PymkVerticalItem(trendPYMKVerticalInteraction))
        // The picture, work and user chart cards each get a component of their own.
        f(TrendChartItem())
        f(WorkChartItem())
        f(UserChartItem())
        f(LiveLabelAdapter())
        f(KtvLabelAdapter())
        f(TrendNoContentAdapter())
        // This footer binder comes from the search package and is reused here unchanged.
        f(SearchFooterBinder())
        f(TrendConnectBinder())
        // The five tweet binders share isSocial, pageSource and map. pageSource and map may each
        // be null, and every binder receives them exactly as given.
        f(TrendTweetImageAdapter(trendTweetImageInteractionImpl, isSocial, pageSource, map))
        f(TrendTweetVideoAdapter(trendTweetVideoInteractionImpl, isSocial, pageSource, map))
        f(TrendTweetMusicAudioAdapter(trendTweetMusicAudioInteractionImpl, isSocial, pageSource, map))
        f(TrendTweetMusicVideoAdapter(trendTweetMusicVideoInteractionImpl, isSocial, pageSource, map))
        f(TrendTweetTextAdapter(trendTweetTextInteractionImpl, isSocial, pageSource, map))
        f(TrendTopCardPaddingAdapter())
        f(TrendHotTopicCallbacks(trendTopicInteractionImpl))
        f(TrendBottomSpaceAdapter())
        f(TrendClickSplitLineBinder(trendTopTipInteraction))
        f(MagicAdPlayDetailBinder())
        // The loading, no-more-data, load-more and load-tips binders cover the paging state rows
        // of the list.
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
        // Two publish bar binders follow: TrendPublishBarAdapter takes publishBarListener and
        // PublishBarBinder takes cardListener. Either listener may be null.
        f(TrendPublishBarAdapter(publishBarListener))
        f(MomentsHeaderCountItem())
        f(MomentTopicBannerBinder())
        f(PublishBarBinder(cardListener))
    }
}
