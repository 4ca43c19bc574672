/*
 * Holds a live party list, a visibility flag that defaults to false, a container type and a
 * hashCode-based id.
 */
package com.lorrenia.quasato.trend.bean

class TrendLiveRecommendViewModel {
    @JvmField
    var id = this.hashCode().toString()
    @JvmField
    var livePartyList: List<LivePartyItem>? = null
    @JvmField
    var isShow: Boolean = false
    @JvmField
    var containerType: String? = null
}
