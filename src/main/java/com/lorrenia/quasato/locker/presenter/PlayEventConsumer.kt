package com.lorrenia.quasato.locker.presenter

import com.lorrenia.quasato.player.event.PlayBundle
import io.reactivex.functions.Consumer

/**
 * Kept subscribed so the play event stream is observed even though nothing reacts to it.
 */
internal object PlayEventConsumer : Consumer<PlayBundle> {
    override fun accept(t: PlayBundle) = onPlayEvent(t)

    fun onPlayEvent(it: PlayBundle) {
        // Play events are received but not handled.
    }
}
