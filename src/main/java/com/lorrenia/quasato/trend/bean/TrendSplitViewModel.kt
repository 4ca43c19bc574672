/*
 * Holds an optional title and description, with an id that defaults to this instance's hashCode
 * text.
 */
package com.lorrenia.quasato.trend.bean

class TrendSplitViewModel {
    @JvmField
    var id: String = hashCode().toString()
    @JvmField
    var title: String? = null
    @JvmField
    var desc: String? = null
}
