/*
 * Event value that holds a tab index. Equality, hashing and text all use only that index, and the
 * index itself serves as the hash.
 */
package com.lorrenia.livelib.event

class LiveHomeSwitchTabEvent(val index: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveHomeSwitchTabEvent) return false
        if (index != other.index) return false
        return true
    }

    override fun hashCode(): Int {
        return index
    }

    override fun toString(): String {
        return "LiveHomeSwitchTabEvent(index=$index)"
    }
}
