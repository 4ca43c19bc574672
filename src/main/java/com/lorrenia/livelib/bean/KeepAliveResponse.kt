/*
 * Keep-alive reply whose data carries an expiry timestamp; data is lateinit, so reading it before
 * Gson fills it throws.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class KeepAliveResponse : BaseResponse() {
    @SerializedName("data")
    lateinit var data: DataBean

    class DataBean {
        @SerializedName("expire_timestamp")
        var expire_timestamp: Long = 0
    }
}
