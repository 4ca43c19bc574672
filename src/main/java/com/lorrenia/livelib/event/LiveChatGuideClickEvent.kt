/*
 * Event value that holds one integer guide type. Equality, hashing and text all use only that
 * integer, and the integer itself is the hash.
 */
package com.lorrenia.livelib.event

class LiveChatGuideClickEvent(val guideType: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveChatGuideClickEvent) return false
        if (guideType != other.guideType) return false
        return true
    }

    override fun hashCode(): Int {
        return guideType
    }

    override fun toString(): String {
        return "LiveChatGuideClickEvent(guideType=$guideType)"
    }
}
