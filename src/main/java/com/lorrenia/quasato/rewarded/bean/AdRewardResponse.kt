package com.lorrenia.quasato.rewarded.bean

import com.google.gson.annotations.SerializedName

/**
 * The reward a rewarded ad grants: code 0 with the reward in data, or another code with its
 * message.
 */
class AdRewardResponse {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: AdRewardBean? = null
}
