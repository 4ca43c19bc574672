/*
 * Holds the content text, empty by default, and an index that defaults to the hashCode text.
 */
package com.lorrenia.quasato.trend.bean

class TrendRecordEntranceViewModel {
    @JvmField
    var index: String = hashCode().toString()
    @JvmField
    var content: CharSequence = ""
}
