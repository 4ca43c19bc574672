package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer of the unread message count call (messages/new): the unread notifications in all and by
 * kind (new fans, likes, family messages).
 */
class UnReadNumModel {
    @SerializedName("total")
    var total: Int = 0

    @SerializedName("fans")
    var fans: Int = 0

    @SerializedName("likes")
    var likes: Int = 0

    @SerializedName("family")
    var family: Int = 0
}
