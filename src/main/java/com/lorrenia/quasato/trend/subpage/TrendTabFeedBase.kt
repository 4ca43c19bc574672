package com.lorrenia.quasato.trend.subpage

import com.lorrenia.quasato.sharetip.picture.httpClient
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.following.TrendListPresenter
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.framework.utils.Hasher
import io.reactivex.Observable

abstract class TrendTabFeedBase : TrendListPresenter() {
    var trendTab: TabItemBase? = null

    /**
     * Fetches the feed from the tab's callback url, which may be null when no tab is set.
     */
    override fun getDataObservable(): Observable<TrendResponseModel> {
        val serverCall = httpClient.apiService.getTrendFeed(trendTab?.callback)
        return serverCall
    }

    /**
     * Cache key from the tab id; if the digest is null the current time is used, so the key then
     * never repeats.
     */
    override fun getRequestUrl(): String = Hasher().hash("trend_tab_" + trendTab?.id) ?: System.currentTimeMillis().toString()
    override fun getTitle(): String = trendTab?.id?.toString() ?: "main"

    /**
     * Lowercased id, unlike title and source name, which keep the id as is.
     */
    override fun getPage(): String = trendTab?.id?.toString()?.toLowerCase() ?: "main"

    override fun getSourceName(): String = trendTab?.id?.toString() ?: "main"
}
