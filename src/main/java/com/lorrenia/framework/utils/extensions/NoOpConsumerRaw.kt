/*
 * The same ignoring item consumer, paired with ErrorIgnoreConsumerRaw in subscribeQuietly.
 */
package com.lorrenia.framework.utils.extensions

import io.reactivex.functions.Consumer

internal object NoOpConsumerRaw : Consumer<Any?> {
    override fun accept(t: Any?) {
    }
}
