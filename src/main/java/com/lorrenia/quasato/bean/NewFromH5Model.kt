/*
 * Gson model with an auto flag that defaults to false, a deeplink and share uid that default to
 * empty strings, and an optional nested H5ShareContent.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

data class NewFromH5Model(
        @SerializedName("is_quasato_auto")
        var isQuasatoAuto: Boolean = false,
        @SerializedName("deeplink")
        var deeplink: String? = "",
        @SerializedName("share_uid")
        var share_uid: String? = "",
        @SerializedName("share_content")
        var share_content: H5ShareContent? = null
)
