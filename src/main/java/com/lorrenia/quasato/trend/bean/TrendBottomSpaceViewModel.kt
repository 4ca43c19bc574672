package com.lorrenia.quasato.trend.bean

/**
 * Blank space below the last card of a feed. It carries only an id.
 */
class TrendBottomSpaceViewModel {
    @JvmField
    var id: String = hashCode().toString()
}
