/*
 * BaseResponse in which Gson places the "data" string array into data, which stays null when
 * absent.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class MultiLiveIdRep(
        @SerializedName("data")
        var data:ArrayList<String>? = null
) : BaseResponse() {
}
