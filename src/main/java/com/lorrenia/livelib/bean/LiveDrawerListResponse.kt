/*
 * Response wrapper holding the drawer tab groups as a nullable list under data.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

/**
 * 直播抽屉列表响应
 */
class LiveDrawerListResponse : BaseResponse() {
    @SerializedName("data")
    var data: List<LiveDrawerGroupEntity>? = null
}
