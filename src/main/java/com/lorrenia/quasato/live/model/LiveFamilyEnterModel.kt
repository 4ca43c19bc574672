/*
 * Holds entry card data that Gson fills from JSON keys such as deeplink, cover_url and
 * start_color/end_color, plus an integer show_style.
 */
package com.lorrenia.quasato.live.model

import com.google.gson.annotations.SerializedName

data class LiveFamilyEnterModel(
    @SerializedName("title") var title: String,
    @SerializedName("deeplink") var deeplink: String,
    @SerializedName("cover_url") var coverUrl: String,
    @SerializedName("start_color") var startColor: String,
    @SerializedName("end_color") var endColor: String,
    @SerializedName("show_style") var showStyle: Int
)
