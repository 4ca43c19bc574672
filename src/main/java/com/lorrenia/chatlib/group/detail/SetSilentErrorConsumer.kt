package com.lorrenia.chatlib.group.detail

import io.reactivex.functions.Consumer

/**
 * Errors are only printed; the view keeps its previous input state.
 */
internal object SetSilentErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
