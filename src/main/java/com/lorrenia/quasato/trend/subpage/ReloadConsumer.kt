/*
 * Receives timer ticks and, on each one, tells the preload tracker the app is idle; one shared
 * instance serves every subscriber.
 */
package com.lorrenia.quasato.trend.subpage

import com.lorrenia.quasato.trend.preload.PreloadTracker
import io.reactivex.functions.Consumer

internal class ReloadConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        // Ticks must be Long values, or the cast throws.
        onTick(t as Long)
    }

    fun onTick(tick: Long) {
        PreloadTracker.getInstance().notifyIdle()
    }

    companion object {
        val instance: ReloadConsumer<Any> = ReloadConsumer()
    }

}
