/*
 * Clickable split line state: text, link, callback and a loading flag, plus a hashCode-based
 * index.
 */
package com.lorrenia.quasato.trend.bean

class TrendClickSplitLineViewModel {
    @JvmField
    var index = this.hashCode().toString()

    @JvmField
    var content: CharSequence = ""
    @JvmField
    var link = ""
    @JvmField
    var callback = ""
    @JvmField
    var isLoading = false
}
