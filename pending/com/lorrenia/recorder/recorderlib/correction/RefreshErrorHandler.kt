package com.lorrenia.recorder.recorderlib.correction

import io.reactivex.for_.a

/**
 * Errors from the row refresh are dropped without logging.
 */
object RefreshErrorHandler : a<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
