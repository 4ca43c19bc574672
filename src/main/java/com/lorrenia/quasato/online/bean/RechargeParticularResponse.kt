/*
 * Response extending BaseResponse whose data key Gson parses into RechargeParticularData; data
 * stays null when the key is absent.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class RechargeParticularResponse : BaseResponse() {
    @field:SerializedName("data")

    var data: RechargeParticularData? = null

}
