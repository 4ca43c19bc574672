/*
 * Holds only an id, which is the text of this instance's hashCode.
 */
package com.lorrenia.quasato.trend.bean

class TrendTopCardPaddingViewModel {
    @JvmField
    var id: String = hashCode().toString()
}
