/*
 * Gateway configuration response built on BaseResponse. It holds an open flag, a heartbeat
 * interval, a raw code list, and one gateway's address, group, id, update time and weights.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.lorrenia.live.model.response.BaseResponse

class GatewayResponseBean :BaseResponse(){

    @SerializedName("data")
    var data:GatewayBean? = null

    class GatewayBean {
        @SerializedName("is_open")
        var isOpen:Boolean = false

        @SerializedName("heart_interval")
        var heartInterval:Int? = null

        /**
         * Kept as a JsonObject, so its keys are read by callers rather than mapped here.
         */
        @SerializedName("code_list")
        var codeList: JsonObject? = null

        @SerializedName("gateway")
        var gatewayInfo:GatewayInfo? = null
    }

    /**
     * Every field is nullable, so a missing key leaves null.
     */
    data class GatewayInfo(
        @SerializedName("addr")
        var addr:String?,

        @SerializedName("group")
        var group:Int?,

        @SerializedName("id")
        var id: Int?,

        @SerializedName("update_time")
        var updateTime:Int?,

        @SerializedName("weights")
        var weights:Int?
    )
}
