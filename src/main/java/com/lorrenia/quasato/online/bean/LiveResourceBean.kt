/*
 * Wraps a nullable ResourceList parsed from the JSON key data.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class LiveResourceBean(
    @SerializedName("data")
    val data: ResourceList?
)
