/*
 * Gson target for a stream-creation reply: the nested Data holds a call limit, a stream list, a
 * push URL and a switch flag, all nullable so that missing JSON keys stay null.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.live.model.StreamInfoModel

class CreateStreamInfoResponse {
    @SerializedName("data")
    var data: Data? = null

    data class Data(
        @SerializedName("call_limit")
        var callLimit: Int?,
        @SerializedName("stream_info")
        var streamInfo: List<StreamInfoModel>?,
        @SerializedName("push_url")
        var pushUrl:String?,
        @SerializedName("switch_stream")

        var switchStream:Int?
    )
}
