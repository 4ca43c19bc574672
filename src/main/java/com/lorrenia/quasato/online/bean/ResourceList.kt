/*
 * Gson-read list of ResourceFile entries together with a prefix string; either may be null.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class ResourceList(
    @SerializedName("prefix")
    val prefix: String?,
    @SerializedName("list")
    val list: List<ResourceFile>?,
)
