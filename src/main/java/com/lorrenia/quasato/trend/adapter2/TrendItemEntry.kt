package com.lorrenia.quasato.trend.adapter2

import com.google.gson.annotations.SerializedName

/**
 * The home entry card of a trend page (item_entry); the mapper stamps it with the id of the
 * container that carried it before it becomes a list item.
 */
class TrendItemEntry {
    @SerializedName("container_id")
    var containerId: String? = null
}
