/*
 * Gson response model adding the optional "data" payload to BaseResponse.
 */
package com.lorrenia.quasato.pay.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class KtvAndVipGuideModel : BaseResponse() {
    @SerializedName("data")
    var data: ResponseData? = null
}
