/*
 * Error consumer for a failed transmit. It passes the throwable to the SDK error handler, logs and
 * reports it, and then tells the optional callback that the missive's status changed.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IMSdk
import com.lorrenia.imsdk.callback.ITransmitCallback
import com.lorrenia.imsdk.entity.MissiveEntity
import io.reactivex.functions.Consumer

internal class TransmitFailureHandler(
    private val callback: ITransmitCallback?,
    private val missive: MissiveEntity
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        IMSdk.getInstance().getErrorHandler()(it)
        IMLog.e("imsdk-IMStub", "transmitMissive failed: $it")
        IMLog.report("imsdk-IMStub", "transmitMissive", it)
        // Only an IMException carries a code; any other throwable reaches the callback as code 0.
        val errorCode = (it as? IMException)?.code ?: 0
        callback?.onStatusChanged(missive, errorCode)
    }
}
