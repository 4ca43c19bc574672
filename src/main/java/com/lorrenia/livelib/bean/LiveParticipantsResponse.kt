/*
 * BaseResponse subclass whose JSON "data" object is parsed into a participant list bean.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LiveParticipantsResponse : BaseResponse() {
    @JvmField
    @SerializedName("data")
    var data: LiveParticipantListBean? = null
}
