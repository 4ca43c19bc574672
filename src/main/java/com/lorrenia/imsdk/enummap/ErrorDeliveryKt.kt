package com.lorrenia.imsdk.enummap

import com.lorrenia.imsdk.internal.IMException
import io.reactivex.Single

/**
 * Passes the reason code of an IMException to the callback; any other throwable is reported as
 * reason 0.
 */
fun Throwable.deliverTo(callback: (reason: Int) -> Unit) {
    if (this is IMException) {
        callback.invoke(code)
    } else {
        callback.invoke(0)
    }
}

/**
 * Turns this throwable into a failed [Single]; anything that is not already an [IMException] gets wrapped in one.
 */
fun <T> Throwable.rxWrap(reason: Int, message: String? = null): Single<T> {
    return if (this is IMException) {
        Single.error(this)
    } else {
        Single.error(IMException(reason, message, this))
    }
}
