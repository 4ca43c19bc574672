/*
 * Gson target holding an is_show int, the rank text and a polling_interval value.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LiveRoomRankBean {

    @SerializedName("is_show")
    var isShow = 0

    @SerializedName("rank")
    var rank: String? = ""

    @SerializedName("polling_interval")
    var pollingInterval = 0
}
