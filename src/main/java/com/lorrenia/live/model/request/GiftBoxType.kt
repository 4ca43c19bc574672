/*
 * Holds four Int type codes, 1 through 4, in a companion object.
 */
package com.lorrenia.live.model.request

class GiftBoxType {
    companion object {
        const val TYPE_GIFT = 1
        const val TYPE_HORSE = 2
        const val TYPE_PENDANT = 3
        const val TYPE_OTHER_PROP = 4
    }
}
