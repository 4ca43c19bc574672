/*
 * Carries the photo id and cloud link that Gson reads from an upload reply.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

data class PhotoUploadResponse(@SerializedName("photo_id") val photo_id: Long, @SerializedName("cloud_url") val cloudUrl: String?)
