/*
 * Supplies a trend tab's popular-moment feed, passing the tab's label and a pending ad content id
 * and type read from preferences. getDataObservable and loadMoreUrl each use that ad pair:
 * whichever runs while both values are set adds them to its request and clears them, so the pair
 * goes out with one request only. After each list update, notifyModelChanged waits 500 ms and then
 * signals idle through ReloadConsumer.
 */
package com.lorrenia.quasato.trend.subpage

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.general.recorder.config.UriUtils
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.bean.TrendTabLabel
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TrendMomentFragment : TrendTabFeedBase() {

    var trendTabLabel: TrendTabLabel? = null
    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(false, tabLabelEnabled = true))
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {
        val adType = AppPreferences2.adContentType2
        val adId = AppPreferences2.adContentId2
        AppPreferences2.setHasLoadPopular(true)
        // Only the first call sends true; every later call sends null.
        val isFirstLoadData = if (firstLoad) true else null
        firstLoad = false
        if (adType.isNotEmpty() && adId.isNotEmpty()) {
            // Cleared before the request so later loads and load-more URLs don't repeat the pair.
            AppPreferences2.setAdContentId("")
            AppPreferences2.setAdContentType("")
            return mHttpClient.getMomentPopular(trendTabLabel?.labelId, trendTabLabel?.labelType, adId, adType, isFirstLoadData)
        }
        return mHttpClient.getMomentPopular(trendTabLabel?.labelId, trendTabLabel?.labelType, null, null, isFirstLoadData)
    }

    private var firstLoad = true

    override fun loadMoreUrl(): String? {
        val adType = AppPreferences2.adContentType2
        val adId = AppPreferences2.adContentId2
        if (adType.isNotEmpty() && adId.isNotEmpty()) {
            AppPreferences2.setAdContentId("")
            AppPreferences2.setAdContentType("")
            val url = super.loadMoreUrl()
            if (url != null) {
                // The ad pair goes on the next-page URL as the sm_id and ad_type query parameters.
                return UriUtils.appendQueryParameters(url, "sm_id", adId, "ad_type", adType)
            }
        }
        return super.loadMoreUrl()
    }

    override fun notifyModelChanged(isLoadMore: Boolean) {
        val list: ArrayList<Any> = ArrayList()
        list.addAll(models)
        // Trailing item: a loading row while there is a next page, a no-more row when models exist
        // but there is no next page, and nothing when the list is empty.
        when {
            hasNextPage() -> list.add(mLoadingMoreModel)
            hasModels() -> list.add(mNoMoreModel)
            else -> {
            }
        }
        view?.showModels(list, isLoadMore)
        // The timer is added with addDisposable, and ReloadConsumer then tells the preload tracker
        // the page is idle.
        addDisposable(Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe(ReloadConsumer.instance))
    }

}
