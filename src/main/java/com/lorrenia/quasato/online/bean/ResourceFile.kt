/*
 * One file entry read by Gson: a name, a type, and the file_crc32 value held as a Long.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class ResourceFile(
    @SerializedName("file_name")
    val name: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("file_crc32")
    val crc32: Long?,
)
