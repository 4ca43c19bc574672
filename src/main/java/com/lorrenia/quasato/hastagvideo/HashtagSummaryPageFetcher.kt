/*
 * Feeds the hashtag summary list from the hashtagSummary API, reusing the trend tab paging base.
 * Each change rebuilds the whole displayed list from all loaded models plus one footer row,
 * whatever the value of isLoadMore.
 */
package com.lorrenia.quasato.hastagvideo

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.quasato.hastagvideo.model.HashtagSummaryViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import io.reactivex.Observable

class HashtagSummaryPageFetcher : TrendTabFeedBase() {

    override fun getPageType(): TrendResponseMapper = TrendResponseMapper(TrendTabFlags(false))

    override fun notifyModelChanged(isLoadMore: Boolean) {
        val models = mutableListOf<Any>()
        val insertedModels = mutableListOf<Any>()
        models.addAll(getModels())
        // The footer is a loading row while more pages exist, a no-more-data row once paging ends
        // with data, and nothing when the list is empty.
        if (hasNextPage()) {
            models.add(getLoadingMoreModel())
        } else if (hasModels()) {
            models.add(getNoMoreModel())
        }
        // Keeps only summary items, loading and no-more footers and spacers, so any other model
        // type is never shown.
        models.filter { it is HashtagSummaryViewModel || it is LoadingItemBinder.LoadingModel || it is NoMoreDataItemBinder.NoMoreDataModel || it is TrendSpaceBinder.TrendSpaceModel }
                .run { insertedModels.addAll(this) }
        getView()?.showModels(insertedModels, false)
    }



    override fun getDataObservable(): Observable<TrendResponseModel> = mHttpClient.apiService.hashtagSummary
}
