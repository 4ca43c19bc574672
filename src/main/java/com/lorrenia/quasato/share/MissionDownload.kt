/*
 * Holds download details that Gson reads from JSON keys such as download_url and is_closed; each
 * field is nullable and defaults to null, so a missing key stays null.
 */
package com.lorrenia.quasato.share

import com.google.gson.annotations.SerializedName

data class MissionDownload(
    @field:SerializedName("download_url") val downloadUrl: String? = null,
    @field:SerializedName("version") val version: String? = null,
    @field:SerializedName("file_name") val fileName: String? = null,
    @field:SerializedName("is_closed") val isClosed: Boolean? = null
) {
    override fun toString(): String {
        return "MissionDownload(downloadUrl=$downloadUrl, version=$version, fileName=$fileName, isClosed=$isClosed)"
    }
}
