/*
 * An item consumer that ignores every value; the Rx helpers pair it with ErrorIgnoreConsumer.
 */
package com.lorrenia.framework.utils.extensions

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Any?> {
    override fun accept(t: Any?) {
    }
}
