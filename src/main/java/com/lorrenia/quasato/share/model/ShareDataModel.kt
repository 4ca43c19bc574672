/*
 * Gson-mapped share payload with texts, an image URL, an action URL, an open flag and two nested
 * objects. isNotEmpty reports whether all five string fields hold text.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.ShareRecordCardBean

data class ShareDataModel(        @SerializedName("content_bubble") @JvmField var bubbleContent: String? = null,
                                  @SerializedName("content_open") @JvmField var openContent: String? = null,
                                  @SerializedName("content_ranking_description") @JvmField var rankDescription: String? = null, //排名介绍
                                  @SerializedName("url_img") @JvmField var urlImage: String? = null,
                                  @SerializedName("action_url") @JvmField var actionUrl: String? = null,
        @SerializedName("open")
        @JvmField
        var isOpen: Boolean? = false,
                                  @SerializedName("guide_card") @JvmField var guideCard: ShareRecordCardBean? = null,
                                  @SerializedName("content_recording_share") @JvmField var shareRecordingRankModel: ShareRecordingRankModel? = null
) {

    /**
     * Checks each string in turn and returns false at the first null or empty one, so it returns
     * true only when all five have text. isOpen, guideCard and shareRecordingRankModel are not
     * checked.
     */
    fun isNotEmpty(): Boolean {
        if (bubbleContent.isNullOrEmpty()) return false
        if (openContent.isNullOrEmpty()) return false
        if (rankDescription.isNullOrEmpty()) return false
        if (urlImage.isNullOrEmpty()) return false
        if (actionUrl.isNullOrEmpty()) return false
        return true
    }
}
