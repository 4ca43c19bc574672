/*
 * Sums the values added within the last windowMillis and removes older entries during the same
 * pass, so the cache shrinks only when a sum is requested.
 */
package com.lorrenia.framework.prefs

class SlidingWindowSum(private val windowMillis: Long) : TimedCache<Long>() {
    fun sumWithinWindow(): Long {
        val now = System.currentTimeMillis()
        var sum: Long = 0
        val items = getItems()
        // Locks only against code that synchronizes on the same map; add() does not, so a
        // concurrent entry may or may not be counted.
        synchronized(items) {
            val iter = items.iterator()
            while (iter.hasNext()) {
                val item = iter.next()
                // With a window of 60000, an entry added exactly 60000 ms ago is excluded by the
                // strict comparison and removed.
                val eAdded = (now - item.key < windowMillis)
                if (eAdded) {
                    sum += item.value
                } else {
                    iter.remove()
                }
            }
        }
        return sum
    }
}
