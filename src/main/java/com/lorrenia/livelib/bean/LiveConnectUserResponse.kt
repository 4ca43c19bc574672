/*
 * Response wrapper whose data field holds the connect-user payload, or null when it is missing.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LiveConnectUserResponse : BaseResponse() {

    @SerializedName("data")
    @JvmField
    var data: LiveConnectUserBean? = null
}
