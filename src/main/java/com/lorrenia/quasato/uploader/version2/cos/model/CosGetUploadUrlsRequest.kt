/*
 * Request body for the upload-path call; Gson writes contentTypes as content_types and type as
 * type.
 */
package com.lorrenia.quasato.uploader.version2.cos.model

import com.google.gson.annotations.SerializedName

data class CosGetUploadUrlsRequest(
    @JvmField
    @SerializedName("content_types")
    var contentTypes: MutableList<String>,
    @JvmField
    @SerializedName("type")
    var type: String
)
