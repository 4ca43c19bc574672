/*
 * Wraps the reward bean under the "data" key of a BaseResponse envelope.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LiveAnchorTaskRewardResponse : BaseResponse() {
    /**
     * Stays null when "data" is missing.
     */
    @SerializedName("data")
    var data: LiveAnchorTaskRewardBean? = null
}
