package com.lorrenia.chatlib.group.detail

import io.reactivex.functions.Consumer

/**
 * Errors are only printed, so the sticky toggle leaves the view unchanged on failure.
 */
internal object ToggleSilentErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
