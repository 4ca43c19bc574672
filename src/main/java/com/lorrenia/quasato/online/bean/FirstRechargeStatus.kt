package com.lorrenia.quasato.online.bean

import com.lorrenia.live.model.response.BaseResponse

/**
 * Whether the user has already made the first recharge that a first-recharge offer needs.
 */
class FirstRechargeStatus : BaseResponse() {
    var isAlreadyRecharge: Boolean = false
}
