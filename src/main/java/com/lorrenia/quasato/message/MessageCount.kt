package com.lorrenia.quasato.message

import com.google.gson.annotations.SerializedName

/**
 * Answer of the unread following message count call (sm/unread_count).
 */
class MessageCount {
    @SerializedName("count")
    var count: Int = 0
}
