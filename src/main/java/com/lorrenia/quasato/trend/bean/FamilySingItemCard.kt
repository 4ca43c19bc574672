package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

/**
 * A card at the top of the family sing feed ("items_card"): an icon, a title with a subtitle, and
 * the link a tap opens.
 */
class FamilySingItemCard {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("title_sub")
    var titleSub: String? = null

    @SerializedName("link")
    var link: String? = null
}
