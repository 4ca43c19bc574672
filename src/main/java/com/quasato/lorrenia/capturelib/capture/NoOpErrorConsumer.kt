/*
 * Swallows every Throwable, so RxJava subscriptions using it raise no unhandled error.
 */
package com.quasato.lorrenia.capturelib.capture

import io.reactivex.functions.Consumer

internal object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // NO OP
    }
}
