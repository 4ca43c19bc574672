package com.lorrenia.recorder.recorderlib.correction

import io.reactivex.for_.a

/**
 * Errors from lyric loading are dropped without logging.
 */
object LyricErrorHandler : a<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
