/*
 * Extends BaseResponse and maps the JSON "data" object onto a lyric notification bean, or null
 * when absent.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LiveLyricInfoResponse : BaseResponse() {
    @SerializedName("data")
    var liveLyricInfo: LiveLyricNotifyBean? = null
}
