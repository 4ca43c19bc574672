/*
 * Sends a chosen track's id to the history endpoint without handing the result back to the caller.
 */
package com.quasato.lorrenia.capturelib.pickbgm

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmHistoryReq
import com.lorrenia.framework.utils.extensions.subscribeQuietly

object BgmHistoryHelper {
    fun addBgmToHistory(id: String?) {
        // A null id sends a null bgmId, while a non-numeric id makes toInt throw here, before any
        // request is built.
        CaptureApiHolder.captureApi
                .addBgmHistory(BgmHistoryReq(bgmId = id?.toInt()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeQuietly()
    }
}
