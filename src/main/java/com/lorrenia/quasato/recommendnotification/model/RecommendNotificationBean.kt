package com.lorrenia.quasato.recommendnotification.model

import com.google.gson.annotations.SerializedName

/**
 * The recommended tweet shown in the recommend notification: its id and type (sm_id and
 * container_type, as the report of its display sends them), author's name, text and image.
 */
class RecommendNotificationBean {
    @SerializedName("sm_id")
    var smId: String? = null

    @SerializedName("container_type")
    var tweetType: String? = null

    @SerializedName("nick_name")
    var nickName: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("img")
    var img: Image? = null

    class Image {
        @SerializedName("url")
        var url: String? = null
    }
}
