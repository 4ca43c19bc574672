/*
 * Holds one display text and an id taken from the instance hashCode.
 */
package com.lorrenia.quasato.trend.bean

class TrendDataNumViewModel {
    @JvmField
    var id = this.hashCode().toString()
    @JvmField
    var content: CharSequence = ""
}
