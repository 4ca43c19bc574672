/*
 * Swallows every Rx error handed to it, so failed streams end silently.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import io.reactivex.functions.Consumer

object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        ignoreError(it)
    }

    private fun ignoreError(it: Throwable?) {
    }

}
