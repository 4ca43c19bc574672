package com.lorrenia.quasato.bean.RequestBean

import com.google.gson.annotations.SerializedName

/**
 * 埋点传递的参数
 */
data class TrackRequest(
        @SerializedName("deeplink")
        var deeplink: String,
)
