/*
 * Duet tile data: a cover URL used in click logging, plus start and end margins that
 * DuetHistoryBinder applies.
 */
package com.lorrenia.quasato.activity.duet

class DuetItemModel : DuetLinkItem() {

    var coverUrl: String? = null

    var marginStart: Int = 0

    private var marginEnd: Int = 0

    fun setMarginEnd(value: Int){
        marginEnd = value
    }

    fun getMarginEnd(): Int{
        return marginEnd
    }
}
