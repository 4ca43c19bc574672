/*
 * Response wrapper that adds a nullable KtvGuideModel, read from JSON key data, to BaseResponse.
 */
package com.lorrenia.quasato.guide.ktv.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class KtvGuideData : BaseResponse() {
    @SerializedName("data")
    var data: KtvGuideModel? = null
}
