package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

/**
 * The author of a feed comment, or the user it replies to: the id opens the profile, the name is
 * shown before the text.
 */
class TrendTweetCommentUser {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null
}
