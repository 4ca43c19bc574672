/*
 * Has the same fields and defaults as TrendPYMKVerticalViewModel: recommended items, title, action
 * link and text, container type, a visibility flag, and an id that defaults to the hashCode text.
 */
package com.lorrenia.quasato.trend.bean

class TrendPYMKViewModel {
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
