/*
 * Data source for one song-list tab. A refresh fetches the first page for query and goes through
 * the cache, while later calls fetch by page id from the network only. Both paths turn the
 * PickSongRes into a PageResponse with PickSongResConverter.
 */
package com.lorrenia.recorder.recorderlib.picksong.source

import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongRes
import com.lorrenia.recorder.recorderlib.picksong.convert.PickSongResConverter as PickSongConvertMapper
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class PickSongCachedSource(
    private val query: String? = "",
    private val cacheTag: String? = ""
) : DataSource<Any> {

    /**
     * Joined to cacheTag with an underscore to form the cache key, so tabs with different tags
     * keep separate cached first pages; tag recommend gives pick_song_recommend.
     */
    private val cacheNamespace = "pick_song"

    /**
     * pageId is used only when refresh is false; arg is ignored.
     */
    override fun fetch(refresh: Boolean, pageId: String?, vararg arg: Any): Observable<PageResponse<Any>> {
        return when {
            // The first page is served from the cache when present, keyed per tab
            refresh -> RecorderHttpClient
                .getApi()
                .getRecordSongBean(query)
                .compose(
                    RxCache.loadCacheOrNetworkTransformer(
                        "${cacheNamespace}_$cacheTag",
                        PickSongRes::class.java
                    )
                )
                .map(PickSongConvertMapper())
            else -> RecorderHttpClient
                .getApi()
                .getRecordSongBean(pageId)
                .map(PickSongConvertMapper())
        }
    }
}
