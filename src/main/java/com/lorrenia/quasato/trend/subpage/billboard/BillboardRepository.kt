/*
 * Loads billboard feed pages from the API and flattens each response into one list of items plus
 * its callback value.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class BillboardRepository(private var firstUrl: () -> String) : DataSource<Any> {
    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService

    override fun fetch(refresh: Boolean, url: String?, vararg args: Any): Observable<PageResponse<Any>> {
        val urlStr = if (refresh) {
            // The lambda is called on each refresh, so it yields whatever URL is current then.
            firstUrl()
        } else {
            url
        }
        return httpClient.getTrendFeed(urlStr).map {
            PageResponse<Any>().apply {
                val list = mutableListOf<Any>()
                // Only refreshed first pages start with a RuleModel; a null feedList adds nothing,
                // leaving just that header or an empty page.
                if (refresh) {
                    list.add(RuleModel(it.ruleContent))
                }
                it.feedList?.forEach {
                    list.add(it)
                }
                this.items = list.toList()
                this.callback = it.callback

            }
        }

    }
}
