/*
 * Extends BaseResponse with a data object, and Gson maps that object's icon key into giftIcon.
 * data stays null when the key is missing from the JSON.
 */
package com.lorrenia.live.model.request

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class MergeGiftDebrisResponse : BaseResponse() {

    @SerializedName("data")
    var data: MergeGiftDebrisData? = null

    data class MergeGiftDebrisData(
        @field:SerializedName("icon") var giftIcon: String?
    )
}
