/*
 * Error consumer for loading offline missives: passes the throwable to the SDK error handler, then
 * logs and reports it.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IMSdk
import io.reactivex.functions.Consumer

internal object OfflineLoadErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        IMSdk.getInstance().getErrorHandler()(t)
        IMLog.e("imsdk-IMStub", "loadOfflineMissives failed: $t")
        IMLog.report("imsdk-IMStub", "loadOfflineMissives", t)
    }
}
