/*
 * Holds the tab labels and the selected index for a tab item. toModel sets both in place and
 * returns this same instance for chaining.
 */
package com.lorrenia.quasato.trend.bean

class TrendTabLabelViewModel {
    @JvmField
    var id: String = hashCode().toString()
    @JvmField
    var tabLabels: List<TrendTabLabel>? = null
    @JvmField
    var currentIndex: Int? = null

    fun toModel(
        tabLabels: List<TrendTabLabel>?,
        currentIndex: Int?
    ): TrendTabLabelViewModel {
        this.tabLabels = tabLabels
        this.currentIndex = currentIndex
        return this
    }

}
