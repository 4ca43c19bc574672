/*
 * Stores and reloads a category's live list data through the framework caches under a key built
 * from the category id, so a load returns what the matching save wrote.
 */
package com.lorrenia.livelib.storage

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.livelib.bean.LiveDataBean
import io.reactivex.Observable

object LiveCategoryCache {

    /**
     * The id is appended with no separator, so id "12" gives "live_category_cache12".
     */
    private fun cacheKey(categoryId: String): String = "live_category_cache$categoryId"

    fun saveCategoryCache(categoryId: String, data: LiveDataBean.LiveData) {
        val saveAsync = DataCache.getInstance().saveAsync(cacheKey(categoryId), data)
        saveAsync.subscribeQuietly()
    }

    /**
     * The TypeToken keeps the generic LiveData type for deserialization; the write-through
     * transformer is applied to the read result before it reaches the caller.
     */
    fun loadCategoryCache(categoryId: String): Observable<LiveDataBean.LiveData> {
        val readCacheOrError = RxCache
            .readCacheOrError<LiveDataBean.LiveData>(cacheKey(categoryId), object : TypeToken<LiveDataBean.LiveData>() {}.type)
            .compose(RxCache.getWriteThroughTransformer<LiveDataBean.LiveData>())
        return readCacheOrError
    }
}
