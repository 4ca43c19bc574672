package com.lorrenia.quasato.rewarded.bean

/**
 * The reward service's answer: a code (0 on success), its message, and the reward.
 */
class AdRewardResponse {

    var code: Int = 0

    var msg: String? = null

    var data: AdRewardBean? = null
}
