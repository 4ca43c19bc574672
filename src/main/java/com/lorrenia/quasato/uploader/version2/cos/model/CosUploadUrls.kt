/*
 * Response of the upload-path call, with Gson reading the paths array into urls.
 */
package com.lorrenia.quasato.uploader.version2.cos.model

import com.google.gson.annotations.SerializedName

data class CosUploadUrls(
    @JvmField
    @SerializedName("paths")
    var urls: MutableList<String>
)
