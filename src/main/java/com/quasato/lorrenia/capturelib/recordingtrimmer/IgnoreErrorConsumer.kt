/*
 * Rx error handler that swallows every throwable without logging or rethrowing.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
