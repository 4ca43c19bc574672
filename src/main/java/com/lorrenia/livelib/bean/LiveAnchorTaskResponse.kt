/*
 * Wraps the anchor task bean under the "data" key of a BaseResponse envelope.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LiveAnchorTaskResponse : BaseResponse() {
    /**
     * Stays null when "data" is missing or null.
     */
    @SerializedName("data")
    var data: LiveAnchorTaskBean? = null
}
