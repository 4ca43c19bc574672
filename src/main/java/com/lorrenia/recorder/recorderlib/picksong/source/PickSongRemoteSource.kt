package com.lorrenia.recorder.recorderlib.picksong.source

import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.picksong.convert.PickSongResConverter as PickSongConvertMapper
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

/**
 * Data source for search: a refresh runs a song search with the first fetch argument, and later
 * pages load by page id; both go through PickSongResConverter.
 */
class PickSongRemoteSource : DataSource<Any> {
    override fun fetch(refresh: Boolean, pageId: String?, vararg arg: Any): Observable<PageResponse<Any>> {
        // On refresh this must be a String, since the cast below throws for null or any other
        // type.
        val query = arg.getOrNull(0)

        return when {
            refresh -> RecorderHttpClient
                .getApi()
                .searchSong(query as String)
                .map(PickSongConvertMapper())
            else -> RecorderHttpClient
                .getApi()
                .getRecordSongBean(pageId)
                .map(PickSongConvertMapper())
        }
    }
}
