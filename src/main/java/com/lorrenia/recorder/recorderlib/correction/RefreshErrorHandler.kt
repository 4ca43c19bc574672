/*
 * Ignores any error from the line-highlight refresh stream without logging it.
 */
package com.lorrenia.recorder.recorderlib.correction

import io.reactivex.functions.Consumer

object RefreshErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
