/*
 * Builds the adapter for the social tweet list. Its constructor passes to f a video binder, two
 * social music binders, a record entrance row, the paging rows and two publish bar binders. The
 * video and music binders all receive isSocial, pageSource and map as given. The class declares no
 * fields of its own.
 */
package com.lorrenia.quasato.trend.following

import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.quasato.trend.adapter2.SocialTweetMusicBaseAdapter
import com.lorrenia.quasato.trend.adapter2.PublishBarBinder
import com.lorrenia.quasato.trend.adapter2.TrendPublishBarAdapter
import com.lorrenia.quasato.trend.adapter2.TrendRecordEntranceBinder
import com.lorrenia.quasato.trend.adapter2.TrendSocialTweetMusicAudioAdapter
import com.lorrenia.quasato.trend.adapter2.TrendSocialTweetMusicVideoAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter2
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

/**
 * The music listeners are typed as SocialTweetMusicBaseAdapter.ItemFactory on the audio and video
 * view models. publishBarListener and cardListener may be null and are passed on unchanged.
 */
class TrendTweetAdapter(
    trendTweetMusicAudioInteractionImpl: SocialTweetMusicBaseAdapter.ItemFactory<TrendTweetMusicAudioViewModel>,
    trendTweetMusicVideoInteractionImpl: SocialTweetMusicBaseAdapter.ItemFactory<TrendTweetMusicVideoViewModel>,
    trendTweetVideoInteractionImpl: TrendTweetVideoAdapter2.ItemActionListener,
    publishBarListener: TrendPublishBarAdapter.PublishBarListener?,
    cardListener: PublishBarBinder.PublishBarCallback?,
    extra: Any?, isSocial: Boolean, pageSource: String?, map: Map<String, Any>?
) : TweetAdapter(extra) {

    init {
        f(true)
        d(true)
        c(false)
        f(TrendTweetVideoAdapter2(trendTweetVideoInteractionImpl, isSocial, pageSource, map))
        f(TrendSocialTweetMusicAudioAdapter(trendTweetMusicAudioInteractionImpl, isSocial, pageSource, map))
        f(TrendSocialTweetMusicVideoAdapter(trendTweetMusicVideoInteractionImpl, isSocial, pageSource, map))
        f(TrendRecordEntranceBinder())
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
        f(TrendPublishBarAdapter(publishBarListener))
        f(PublishBarBinder(cardListener))
    }
}
