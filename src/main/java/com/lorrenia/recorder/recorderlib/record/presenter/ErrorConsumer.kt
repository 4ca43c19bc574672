/*
 * RxJava error Consumer that accepts a Throwable and drops it, since logError has an empty body.
 */
package com.lorrenia.recorder.recorderlib.record.presenter

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(error: Throwable) {
        // errors are ignored
    }

}
