/*
 * Holds an optional guide card type and a hashCode-based id.
 */
package com.lorrenia.quasato.trend.bean

class TrendGuideViewModel {
    @JvmField
    var guideCard: TrendGuideType? = null
    @JvmField
    var id = this.hashCode().toString()
}
