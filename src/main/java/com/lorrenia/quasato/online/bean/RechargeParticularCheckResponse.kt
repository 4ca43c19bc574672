package com.lorrenia.quasato.online.bean

import com.lorrenia.live.model.response.BaseResponse

/**
 * Status of a recharge activity's payment; status 1 is a recharge that went through.
 */
class RechargeParticularCheckResponse : BaseResponse() {
    var status: Int = 0

    val isRechargeSuccess: Boolean
        get() = status == 1
}
