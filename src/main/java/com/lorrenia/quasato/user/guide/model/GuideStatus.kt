/*
 * Gson response model; available and content stay null when the JSON omits them.
 */
package com.lorrenia.quasato.user.guide.model

import com.google.gson.annotations.SerializedName

class GuideStatus {
    @SerializedName("available")
    val available: Boolean? = null
    //说明文字
    @SerializedName("content")
    val content: String? = null
}
