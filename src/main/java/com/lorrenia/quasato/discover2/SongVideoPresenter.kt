/*
 * Shows the short videos recorded for one song as a trend feed. It relies on the TrendTabFeedBase
 * flow for loading and paging. createTextModel stores the song id, and both the data request and
 * the cache key read that id, so it has to be set before the first load. notifyModelChanged
 * rebuilds the displayed list from the loaded models and filters it.
 */
package com.lorrenia.quasato.discover2

import com.lorrenia.common.items.LoadingItemBinder.LoadingModel
import com.lorrenia.common.items.NoMoreDataItemBinder.NoMoreDataModel
import com.lorrenia.quasato.sharetip.picture.httpClient
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import io.reactivex.Observable

class SongVideoPresenter : TrendTabFeedBase() {
    private var songId: String? = null

    fun createTextModel(id: String?) {
        songId = id
    }

    /**
     * A null songId is passed to the request unchanged.
     */
    override fun getDataObservable(): Observable<TrendResponseModel> = httpClient.apiService.getVideosBySongsRecording(songId)

    override fun getPageType(): TrendResponseMapper = TrendResponseMapper(TrendTabFlags(false))

    override fun getRequestUrl(): String {
        // For songId "42" the key is "song_video_cache_42". A null id gives
        // "song_video_cache_null".
        return "song_video_cache_${songId}"
    }

    override fun notifyModelChanged(isRefresh: Boolean) {
        val listOfModel = mutableListOf<Any>()
        listOfModel.addAll(getModels())
        // A loading row follows when another page exists. Otherwise a no-more-data row is added
        // only if there are models, so an empty feed gets no footer.
        if (hasNextPage()) {
            listOfModel.add(getLoadingMoreModel())
        } else if (hasModels()) {
            listOfModel.add(getNoMoreModel())
        }
        // Only video models without a repost and the two footer markers are kept, and every other
        // model type is dropped. For example, a reposted video is removed.
        val fixedListOfModel = listOfModel.filter {
            (it is TrendTweetVideoViewModel && it.repost == null) || it is LoadingModel || it is NoMoreDataModel
        }
        // false is passed whatever isRefresh is.
        view?.showModels(fixedListOfModel, false)
    }

    override fun getPage(): String {
        return "song_detail:shortvideo"
    }

    companion object
}
