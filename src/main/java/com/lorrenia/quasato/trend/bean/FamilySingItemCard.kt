package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

/**
 * A family-sing card at the top of the feed: icon, title, subtitle and the link it opens.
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
