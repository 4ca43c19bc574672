/*
 * Gson model of the post-reward response. isRewardSuccess is true only when "rst" equals 1, and
 * the default of 0 reads as failure.
 */
package com.lorrenia.baserecord.bean

import com.google.gson.annotations.SerializedName

/**
 * 发布后奖励的返回结果
 */
class BaseRecordPostRewardRes {
    @JvmField
    @SerializedName("message")
    var message: String? = null

    @JvmField
    @SerializedName("rst")
    var result = 0

    val isRewardSuccess: Boolean
        get() = result == REWARD_SUCCESS_CODE

    companion object {
        const val REWARD_SUCCESS_CODE = 1
    }
}
