/*
 * Response wrapper whose data field carries the segment dictionary and per-user segment records.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LivePkSegmentBean : BaseResponse() {

    @JvmField
    @SerializedName("data")
    var data: LivePkSegmentData? = null
}
