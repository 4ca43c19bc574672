/*
 * Sets up a TweetAdapter whose init passes three flags and then six item binders to the base
 * class's f: nearby user, location guide, loading, no more data, load more and load tips. The
 * params map and the nearby user listener go only to the user binder, and the guide click listener
 * only to the location guide item.
 */
package com.lorrenia.quasato.trend.adapter

import com.lorrenia.quasato.trend.adapter2.LocationGuideItem
import com.lorrenia.quasato.trend.adapter2.TrendNearbyUserBinder
import com.lorrenia.quasato.view.presenter.TweetAdapter
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.LoadTipsBinder

class TrendNearbyAdapter(
    trendNearbyGuideClickListener: LocationGuideItem.OnGuideClickListener,
    trendNearbyUserInteractionImpl: TrendNearbyUserBinder.NearbyUserActionListener,
    eventPage: Any? = null,
    enabled: Boolean = false,
    params: Map<String, Any>? = null
) : TweetAdapter(eventPage) {


    init {
        f(true)
        d(true)
        c(false)
        f(TrendNearbyUserBinder(trendNearbyUserInteractionImpl, params))
        f(LocationGuideItem(trendNearbyGuideClickListener))
        f(LoadingItemBinder())
        f(NoMoreDataItemBinder())
        f(TrendLoadMoreBinder())
        f(LoadTipsBinder())
    }
}
