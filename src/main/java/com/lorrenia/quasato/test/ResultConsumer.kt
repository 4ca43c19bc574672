/*
 * Singleton Rx Consumer; accept forwards each Boolean value to a private handler.
 */
package com.lorrenia.quasato.test

import io.reactivex.functions.Consumer

object ResultConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        handleResult(t);
    }

    private fun handleResult(t: Boolean) {

    }

}
