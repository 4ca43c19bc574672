/*
 * Gson-mapped check-in result with a title, subtitle text, an award image URL and two award counts
 * that stay null when the JSON omits them.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class CheckInResultModel(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("title_sub")
    var content: String? = null,

    @SerializedName("img")
    var awardImageUrl: String? = null,

    @JvmField
    @SerializedName("incr_num")
    var increaseAwardNum: Int? = null,

    @JvmField
    @SerializedName("my_gift_num")
    var totalAwardNum: Int? = null
)
