package com.quasato.lorrenia.capturelib.capture

import io.reactivex.functions.Consumer

/**
 * Consumer that ignores errors
 */
internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    /**
     * Swallows errors so a subscription never reaches the default error handler.
     */
    override fun accept(error: Throwable) {
        // Ignore errors
    }
}
