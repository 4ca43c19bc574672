package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

/**
 * One entry of the notification page's summary ("system", "event" or "visitor"): its title, the
 * latest lines that the switcher rotates through, and its unread count.
 */
class MessageAggregationModel {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("contents")
    var contentList: List<ContentModel>? = null

    @SerializedName("unread_count")
    var unReadCount: Int = 0

    /** One line of the summary. */
    class ContentModel {
        @SerializedName("content")
        var content: String? = null
    }
}
