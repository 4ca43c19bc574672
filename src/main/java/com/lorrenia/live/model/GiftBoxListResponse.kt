/*
 * Gson-mapped response holding a list of gift boxes and a base URL string.
 */
package com.lorrenia.live.model

import com.google.gson.annotations.SerializedName

data class GiftBoxListResponse(
    @SerializedName("box_list") var boxList: List<GiftBoxInfo>?,
    @SerializedName("base_url") var baseUrl: String?)
