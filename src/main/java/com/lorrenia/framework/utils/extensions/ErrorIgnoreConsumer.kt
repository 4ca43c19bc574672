/*
 * An error handler that discards every Throwable; the Rx subscribe helpers pass it so that errors
 * end here.
 */
package com.lorrenia.framework.utils.extensions

import io.reactivex.functions.Consumer

internal object ErrorIgnoreConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    fun ignoreError(it: Throwable) {
    }

}
