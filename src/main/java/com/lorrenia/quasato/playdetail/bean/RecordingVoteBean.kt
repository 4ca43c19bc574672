/*
 * Gson fills these nullable fields from the JSON keys in the annotations: a promotion id, a button
 * color and text, and a nested card parsed as VoteCardInfo.
 */
package com.lorrenia.quasato.playdetail.bean

import com.google.gson.annotations.SerializedName

class RecordingVoteBean {
    /**
     * 活动码
     */
    @SerializedName("promotion_id")
    var promotionId: String? = null

    /**
     * 按钮颜色
     */
    @SerializedName("button_color")
    var buttonColor: String? = null

    /**
     * 按钮文案
     */
    @SerializedName("button_text")
    var buttonText: String? = null

    /**
     * 卡片信息
     */
    @SerializedName("card_info")
    var voteCardInfo: VoteCardInfo? = null
}
