/*
 * Gson-mapped page response for the duet screen. Besides the paged DuetLinkItem list, it carries
 * an optional feature item, recommend and digital_star lists, and a banner; each stays null when
 * the JSON omits it.
 */
package com.lorrenia.quasato.activity.duet

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.list.PageResponse

class DuetAggregateResponse: PageResponse<DuetLinkItem>() {

    @JvmField
    @SerializedName("feature")
    var feature: DuetMainItem? = null

    @JvmField
    @SerializedName("recommend")
    var recommend: MutableList<DuetItemModel>? = null

    @JvmField
    @SerializedName("digital_star")
    var digitalStar: MutableList<DuetItemModel>? = null

    @JvmField
    @SerializedName("banner")
    var banner: DuetBannerModel? = null

}
