/*
 * Plain holder for a recommendation card: a list of TrendRecommendItem entries, a title, an action
 * link and text, a container type and a visibility flag.
 */
package com.lorrenia.quasato.trend.bean

class TrendPYMKVerticalViewModel {
    @JvmField
    var isShow: Boolean = false
    @JvmField
    var id: String = hashCode().toString()
    @JvmField
    var recommendList: List<TrendRecommendItem>? = null
    @JvmField
    var title: String? = ""
    @JvmField
    var containerType: String? = null
    @JvmField
    var actionUrl: String? = ""
    @JvmField
    var actionText: String? = ""
}
