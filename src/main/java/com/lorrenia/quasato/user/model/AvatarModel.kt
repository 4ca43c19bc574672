/*
 * Wraps avatar content with its content type and image type, which Gson maps under "content",
 * "content_type" and "image_type".
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class AvatarModel(avatar: String, contentType: String, imageType: String) {

    @JvmField
    @SerializedName("content")
    var avatar: String = avatar

    @JvmField
    @SerializedName("content_type")
    var contentType: String = contentType

    @JvmField
    @SerializedName("image_type")
    var imageType: String = imageType
}
