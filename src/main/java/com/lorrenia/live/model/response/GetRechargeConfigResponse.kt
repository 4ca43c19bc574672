/*
 * Maps recharge dialog configs by integer type key.
 */
package com.lorrenia.live.model.response

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.RechargeDialogConfig

class GetRechargeConfigResponse:BaseResponse() {
    @JvmField
    @SerializedName("data")
    var data: Map<Int, RechargeDialogConfig>? = null

    /**
     * Returns null when data is missing or lacks that type.
     */
    fun getRechargeDialogConfig(type: Int):RechargeDialogConfig? = data?.get(type)

}
