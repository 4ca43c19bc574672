/*
 * Request body for posting a tweet, serialized by Gson under the shown JSON keys: text,
 * coordinates, city, language, the comment and visibility flags, image and video lists, and an
 * optional promotion id. allowComment and is_public both default to 1, the YES code.
 */
package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName

data class PostTweetReqBean(
    @SerializedName("text")
    var text: String?,
    @SerializedName("lat")
    var latitude: Float?,
    @SerializedName("lng")
    var longitude: Float?,
    @SerializedName("city")
    var place: String?,
    @SerializedName("language")
    var language: String?,
    @SerializedName("allow_comment")
    var allowComment: Int = 1,
    @SerializedName("is_public")
    var is_public: Int = 1,
    @SerializedName("imgs")
    var images: List<ImageReqBean>?,
    @SerializedName("videos")
    var videos: List<VideoReqBean>?,
    @SerializedName("promotion_id")
    var promotionId : String? = null
)
