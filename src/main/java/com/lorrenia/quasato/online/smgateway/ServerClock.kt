/*
 * Tracks server time: syncServerTime records the server timestamp's offset from elapsedRealtime,
 * and currentTimeMillis adds it back. Before any sync, or after reset, the device wall clock is
 * used.
 */
package com.lorrenia.quasato.online.smgateway

import android.os.SystemClock

object ServerClock {

    private var serverTimeOffset: Long = 0L

    private var synced = false

    val isSynced: Boolean get() = synced

    fun syncServerTime(serverTime: Long): Long {
        serverTimeOffset = serverTime - SystemClock.elapsedRealtime()
        synced = true

        return serverTime
    }

    fun currentTimeMillis(): Long =
        if (!synced) System.currentTimeMillis()
        else serverTimeOffset + SystemClock.elapsedRealtime()


    fun reset() {
        synced = false
        serverTimeOffset = 0
    }

}
