package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class TopicRankDataSource : DataSource<TopicModel> {
    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Refresh fetches the first page; any other call loads the page that the previous page's
     * callback names. The args are not passed to either request.
     */
    override fun fetch(refresh: Boolean, page: String?, vararg args: Any): Observable<PageResponse<TopicModel>> {
        if (refresh)
            return httpClient.apiService.getTopicRank(false).map(TopicRankMapper)
        else {
            return httpClient.apiService.loadMoreTopicRank(page).map(TopicRankMapper)
        }
    }
}
