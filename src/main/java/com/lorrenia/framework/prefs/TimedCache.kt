/*
 * Stores items keyed by the millisecond they were added, for subclasses to read or prune by age.
 */
package com.lorrenia.framework.prefs

import java.util.concurrent.ConcurrentHashMap

open class TimedCache<E> {
    // Map<创建时间戳，项>
    private val items = ConcurrentHashMap<Long, E>()

    protected fun getItems(): ConcurrentHashMap<Long, E> {
        return items
    }

    fun add(o: E) {
        // Two adds in the same millisecond share a key, so the later one replaces the earlier one.
        items[System.currentTimeMillis()] = o
    }

    fun size(): Int {
        return items.size
    }
}
