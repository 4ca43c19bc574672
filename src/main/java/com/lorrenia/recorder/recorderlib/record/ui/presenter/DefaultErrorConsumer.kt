/*
 * Rx error consumer that drops every Throwable, with no logging and no rethrow.
 */
package com.lorrenia.recorder.recorderlib.record.ui.presenter

import io.reactivex.functions.Consumer

internal class DefaultErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // ignore
    }
}
