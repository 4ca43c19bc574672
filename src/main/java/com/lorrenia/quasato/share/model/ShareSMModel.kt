/*
 * Gson-mapped result holding a shared image's id, read from the "image_id" key.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

data class ShareSMModel(
        @SerializedName("image_id")
        @JvmField
        val id: String
)
