/*
 * Swallows every Throwable passed to it, so errors cause no effect.
 */
package com.lorrenia.quasato.trend.character

import io.reactivex.functions.Consumer

internal object ThrowableIgnoreConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // 忽略错误
    }
}
