/*
 * Loads pages of users that can be mentioned and maps each page to a PageResponse. The first page
 * comes through RxCache's cache-or-network transformer under a fixed key, and later pages come
 * from loadMoreSearchAtData with the cursor from the previous page. The extra args are ignored.
 */
package com.lorrenia.quasato.contentclassify.atuser.data

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.user.model.BaseUserModel
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 用于加载 @ 用户
 *
 */
class AtUserListLoader : DataSource<BaseUserModel> {

    /**
     * Assigns users to items and nextPageUrl to callback, so the server's next-page URL becomes
     * the cursor for the next fetch; a null user list is passed on as is.
     */
    object AtUserListMapper : Function<AtUserListModel, PageResponse<BaseUserModel>> {
        override fun apply(it: AtUserListModel): PageResponse<BaseUserModel> {
            return PageResponse<BaseUserModel>().apply {
                items = it.users
                callback = it.nextPageUrl
            }
        }
    }

    private val httpClient = QuasaToApplication.getAppComponent().apiService

    override fun fetch(isFirst: Boolean, cursor: String?, vararg args: Any): Observable<PageResponse<BaseUserModel>> {

        val observable: Observable<AtUserListModel> = if (isFirst) {
            httpClient.apiService.atUserList
                .compose(RxCache.loadCacheOrNetworkTransformer<AtUserListModel>(KEY_AT_USER_LIST, object : TypeToken<AtUserListModel>() {}.type))
        } else {
            // This is the same load-more endpoint that the search loader uses for its later pages.
            httpClient.apiService.loadMoreSearchAtData(cursor)
        }

        return observable.map(AtUserListMapper)
    }

    companion object {
        private const val KEY_AT_USER_LIST = "key_at_user_list"
    }

}
