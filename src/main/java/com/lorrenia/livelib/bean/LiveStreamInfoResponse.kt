/*
 * Gson reply whose "data" extends LiveModel with a "config" object of two booleans, agoralog and
 * zegolog, both of which stay false when the JSON omits them.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.quasato.live.model.LiveModel

class LiveStreamInfoResponse : BaseResponse() {
    @SerializedName("data")
    var data: DataBean? = null

    class DataBean : LiveModel() {
        @SerializedName("config")
        val config: LogConfig? = null
    }

    class LogConfig {
        @SerializedName("agoralog")
        var agoralog = false

        @SerializedName("zegolog")
        var zegolog = false
    }
}
