package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * Share content of a web activity page: title, cover, link, description and slogan (sent as the
 * share's hashtag), under the same keys as the other share models.
 */
class WebActivityBean {
    @SerializedName("shared_title")
    var sharedTitle: String? = null

    @SerializedName("shared_cover")
    var sharedCover: String? = null

    @SerializedName("shared_url")
    var sharedUrl: String? = null

    @SerializedName("shared_desc")
    var sharedDesc: String? = null

    @SerializedName("slogan")
    var slogan: String? = null
}
