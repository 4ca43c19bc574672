/*
 * One server endpoint from the dispatcher list; host accepts either the host or the ip key, and
 * tls is a per-entry boolean.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

data class ServerModel(
    @JvmField
    @SerializedName(alternate = ["ip"], value = "host")
    val host: String,
    @JvmField
    @SerializedName(value = "port")
    val port: Int,
    @JvmField
    @SerializedName(value = "tls")
    val tls: Boolean
)
