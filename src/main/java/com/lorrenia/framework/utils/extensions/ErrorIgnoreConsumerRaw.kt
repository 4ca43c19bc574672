/*
 * The same no-op error handler, used by subscribeQuietly; any error passed to it is discarded.
 */
package com.lorrenia.framework.utils.extensions

import io.reactivex.functions.Consumer

internal object ErrorIgnoreConsumerRaw : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    fun ignoreError(it: Throwable) {
    }
}
