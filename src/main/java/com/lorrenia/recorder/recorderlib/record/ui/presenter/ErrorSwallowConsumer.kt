/*
 * Rx error consumer that discards each Throwable; setBgmPath uses it when it rebuilds the
 * microphone list.
 */
package com.lorrenia.recorder.recorderlib.record.ui.presenter

import io.reactivex.functions.Consumer

internal class ErrorSwallowConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
