/*
 * Payload that reports when a push was received. Constructor values go into mutable properties,
 * and their @SerializedName keys fix the JSON field names.
 */
package com.lorrenia.quasato.push

import com.google.gson.annotations.SerializedName

/**
 * Receive time reporting bean
 */
class ReportPushReceiveBean(
        push_id:String,
        unique_id:String,
        receive_time:Long,
        source:String,
        rInfo:String?
) {
        @SerializedName("push_id")
        var push_id:String = push_id
        @SerializedName("unique_id")
        var unique_id:String = unique_id
        @SerializedName("receive_time")
        var receive_time:Long = receive_time
        @SerializedName("source")
        var source:String = source
        /**
         * The only nullable field; it is written as "r_info", and Gson by default leaves it out
         * when null.
         */
        @SerializedName("r_info")// Optional
        var rInfo:String? = rInfo
}
