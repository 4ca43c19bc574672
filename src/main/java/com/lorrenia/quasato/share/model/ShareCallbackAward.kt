/*
 * Gson maps the JSON keys text and image_url onto these two fields.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

class ShareCallbackAward(
    @SerializedName("text")
    var text: String,
    @SerializedName("image_url")
    var imageUrl: String
)
