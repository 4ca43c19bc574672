/*
 * Adds a "data" LiveRoomConfig to BaseResponse, which stays null when the JSON lacks it.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LiveRoomConfigResponse: BaseResponse() {

    @SerializedName("data")
    var data: LiveRoomConfig? = null
}
