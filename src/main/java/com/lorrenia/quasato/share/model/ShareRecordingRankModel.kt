package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * The rank note of a shared recording (content_recording_share): a title and a message, shown on
 * the share screen when present.
 */
class ShareRecordingRankModel {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null
}
