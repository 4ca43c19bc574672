/*
 * Ignores any error from the lyric-loading stream without logging it.
 */
package com.lorrenia.recorder.recorderlib.correction

import io.reactivex.functions.Consumer

object LyricErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
