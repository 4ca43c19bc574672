/*
 * Gson request body for reposting a tweet, carrying text, location, city, visibility and the ids
 * of the post and its origin.
 */
package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName

/**
 * isComment and isFast use 1 for yes and 2 for no and default to 2, while allowComment and
 * is_public default to 1.
 */
data class RepostTweetReqBean(
        @SerializedName("text") var text: String?,
        @SerializedName("lat") var latitude: Float?,
        @SerializedName("lng") var longitude: Float?,
        @SerializedName("city") var place: String?,
        @SerializedName("allow_comment") var allowComment: Int = 1,
        @SerializedName("is_public") var is_public: Int = 1,
        @SerializedName("sm_id") var smId: String?,
        @SerializedName("origin_sm_id") var originSmId: String?,
        @SerializedName("is_comment") var isComment: Int = 2, // 是否是评论 1: 是 ，2： 否
        @SerializedName("is_fast") var isFast: Int = 2 //是否是快发   1：是，  2：否
)
