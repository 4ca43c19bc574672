/*
 * Singleton Rx error Consumer; accept forwards each Throwable to a private handler.
 */
package com.lorrenia.quasato.test

import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleError(t);
    }

    private fun handleError(t: Throwable) {

    }
}
