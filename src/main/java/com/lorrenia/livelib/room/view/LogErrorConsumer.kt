/*
 * Shared RxJava error handler that logs any throwable's string form under the live_pk tag.
 */
package com.lorrenia.livelib.room.view

import com.lorrenia.framework.utils.LogUtils
import io.reactivex.functions.Consumer

internal object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(throwable = t)
    }

    fun logError(throwable: Throwable) {
        LogUtils.e("live_pk", throwable.toString())
    }
}
