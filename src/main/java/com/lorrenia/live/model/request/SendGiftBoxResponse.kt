/*
 * Gson model for a gift box send reply, holding an optional data block with gift id, rebate, type
 * and icon, each nullable.
 */
package com.lorrenia.live.model.request

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class SendGiftBoxResponse : BaseResponse() {

    @SerializedName("data")
    var data: SendGiftBoxData? = null

    data class SendGiftBoxData(
        @SerializedName("gift_id") var giftId: Int?,
        @SerializedName("rebate") var rebate: Int?,
        @SerializedName("type") var type: Int?,
        @SerializedName("gift_icon") var giftIcon: String?
    )
}
