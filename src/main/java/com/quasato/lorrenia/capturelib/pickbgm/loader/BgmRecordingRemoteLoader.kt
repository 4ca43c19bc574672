/*
 * Supplies paged list data from the network. A first load fetches recordings for the given key,
 * and a load-more runs a search. RecordingResMapper, imported as BgmConvertMapper, converts either
 * response.
 */
package com.quasato.lorrenia.capturelib.pickbgm.loader

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.mapper.RecordingResMapper as BgmConvertMapper
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class BgmRecordingRemoteLoader : DataSource<Any> {

    override fun fetch(isMore: Boolean, key: String?, vararg args: Any):
            Observable<PageResponse<Any>> {
        // The first extra argument carries the search keyword
        val observable = if (isMore) {
            // A missing or non-String first argument throws here, at call time, instead of
            // producing an error in the stream.
            CaptureApiHolder.captureApi.searchBgm(args.getOrNull(0) as String)
        } else {
            CaptureApiHolder.captureApi.getBgmRecording(key)
        }
        return observable.map(BgmConvertMapper())
    }
}
