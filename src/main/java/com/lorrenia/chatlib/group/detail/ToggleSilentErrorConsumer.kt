package com.lorrenia.chatlib.group.detail

import io.reactivex.functions.Consumer

/**
 * Errors are only printed; the caller sets the sticky toggle back on failure.
 */
internal object ToggleSilentErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
