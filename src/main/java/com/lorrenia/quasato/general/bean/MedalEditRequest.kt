package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/**
 * One equipped medal slot of the medal edit save: the user's medal id and its place.
 */
class MedalEditRequest {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("sort")
    var sort: String? = null
}
