/*
 * Describes one uploaded image for a post request, serialized by Gson: its size, content type,
 * remote path and source, with imageType defaulting to IMAGE_TYPE_PURE_IMAGE, which is 2.
 */
package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.tweet.model.IMAGE_TYPE_PURE_IMAGE

data class ImageReqBean(
    @SerializedName("width")
    var width: Int,
    @SerializedName("height")
    var height: Int,
    @SerializedName("content_type")
    var contentType: String?,
    @SerializedName("img_type")
    var imageType: Int = IMAGE_TYPE_PURE_IMAGE,
    @SerializedName("path")
    var remotePath: String,
    @SerializedName("source")
    var source: String?
)
