/*
 * Immutable pair of a plugged flag and a battery level that compares and hashes by both values;
 * BatteryNotifier sends it to observers.
 */
package com.lorrenia.quasato.locker.int_

class BatteryInfo(private val plugged: Boolean, private val level: Int) {

    fun isPlugged() = plugged

    fun getLevel() = level

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is BatteryInfo) && (plugged == other.plugged) && (level == other.level)
    }

    override fun hashCode(): Int {
        var result = if (plugged) 1 else 0
        // Example: plugged true and level 80 give 31 * 1 + 80 = 111.
        result = 31 * result + level
        return result
    }

    override fun toString(): String {
        return "BatteryStatus(plugged=$plugged, level=$level)"
    }
}
