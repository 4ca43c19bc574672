/*
 * Wraps a lambda as a Runnable, discarding whatever it returns.
 */
package com.lorrenia.livelib.room.sdk.zorro

internal class ResultRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function.invoke()
    }
}
