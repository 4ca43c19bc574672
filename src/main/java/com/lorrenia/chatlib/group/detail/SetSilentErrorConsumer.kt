package com.lorrenia.chatlib.group.detail

import io.reactivex.functions.Consumer

/**
 * Errors are only printed; the caller sets the view back to the state before the request.
 */
internal object SetSilentErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
