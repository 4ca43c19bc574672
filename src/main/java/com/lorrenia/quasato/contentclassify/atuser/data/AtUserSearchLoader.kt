/*
 * Searches users by stage name using positional args: index 0 is the required stage name, index 1
 * is an optional search-all flag, and index 2 is an optional page number. In search-all mode the
 * page number picks the request, and isFirst and cursor are ignored. Otherwise the request works
 * like the list loader, with a first-page search followed by cursor-based load-more calls.
 */
package com.lorrenia.quasato.contentclassify.atuser.data

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.user.model.BaseUserModel
import io.reactivex.Observable
import io.reactivex.functions.Function

class AtUserSearchLoader : DataSource<BaseUserModel> {

    object AtUserSearchMapper : Function<AtUserListModel, PageResponse<BaseUserModel>> {
        override fun apply(it: AtUserListModel): PageResponse<BaseUserModel> {
            return PageResponse<BaseUserModel>().apply {
                items = it.users
                callback = it.nextPageUrl
            }
        }
    }

    private val httpClient = QuasaToApplication.getAppComponent().apiService

    override fun fetch(
        isFirst: Boolean,
        cursor: String?,
        vararg args: Any
    ): Observable<PageResponse<BaseUserModel>> {

        val observable: Observable<PageResponse<BaseUserModel>>
        // A missing or non-String first argument returns an error Observable rather than throwing.
        val stageName = args.getOrNull(0) as? String ?: return Observable.error(RuntimeException("StageName must not be null!!!"))
        // The flag is false when it is absent or not a Boolean.
        val isSearchAll = args.getOrNull(1) as? Boolean ?: false
        if (isSearchAll) {
            val page = args.getOrNull(2) as? Int
            observable = httpClient.apiService
                .searchAllUser(stageName, page ?: 1)
                .map {
                    PageResponse<BaseUserModel>().apply {
                        items = it
                        // The callback holds the requested page and not the next one. For example,
                        // page 3 gives the request page 3 and callback "3", while no page gives
                        // the request page 1 and callback "null" from Kotlin's nullable toString.
                        callback = page.toString()
                    }
                }
        } else {
            // isFirst picks the first search request; after that, the cursor from the previous
            // page's callback drives loading.
            val source: Observable<AtUserListModel> = if (isFirst) {
                httpClient.apiService.searchAtUser(stageName)
            } else {
                httpClient.apiService.loadMoreSearchAtData(cursor)
            }
            observable = source.map(AtUserSearchMapper)
        }

        return observable
    }
}
