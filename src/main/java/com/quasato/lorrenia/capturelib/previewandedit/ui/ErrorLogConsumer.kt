/*
 * Rx error consumer that writes a Throwable's message to the verbose log; the value passed in must
 * be a Throwable, because accept casts it.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import com.lorrenia.framework.utils.LogUtils
import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Any> {
    private fun logError(it: Throwable) {
        LogUtils.verbose(it.message)
    }

    override fun accept(t: Any) {
        logError(t as Throwable)
    }
}
