/*
 * Wraps a lambda as a Runnable; run calls it and ignores its result.
 */
package com.lorrenia.livelib.room.sdk.zorro

internal class ValueRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function.invoke()
    }
}
