/*
 * Prints errors from the session lookup in setIntent and rethrows nothing.
 */
package com.lorrenia.chatlib.group.detail

import io.reactivex.functions.Consumer

internal object LoadConversationErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
