package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

/**
 * The author, or the replied-to user, of a comment shown under a feed tweet: the id that opens the
 * profile and the name that is shown.
 */
class TrendTweetCommentUser(
    @SerializedName("id")
    var id: String?,

    @SerializedName("name")
    var name: String?
)
