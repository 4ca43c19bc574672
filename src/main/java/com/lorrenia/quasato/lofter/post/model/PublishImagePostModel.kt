/*
 * Gson body for publishing an image post: pub_type, content, image_type, an optional description,
 * width and height, plus latitude and longitude, which are both nullable.
 */
package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName

data class PublishImagePostModel(
        @SerializedName("pub_type") @JvmField val type: Int,
        @SerializedName("content") @JvmField val content: String,
        @SerializedName("image_type") @JvmField val image_type: String,
        @SerializedName("description") @JvmField val description: String?,
        @SerializedName("width") @JvmField val width: Int,
        @SerializedName("height") @JvmField val height: Int,
        @SerializedName("latitude") @JvmField val latitude: Double?,
        @SerializedName("longitude") @JvmField val longitude: Double?
)
