package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * 签到有奖页面数据实体
 */

data class CheckInAwardModel(
    @JvmField
    @SerializedName("type")
    var awardType: Int? = null,

    @JvmField
    @SerializedName("img")
    var checkInAwardImage: String? = null,

    @JvmField
    @SerializedName("desc")
    var checkInAwardDescription: String? = null,

    @JvmField
    @SerializedName("is_checked_in")
    var haveCheckedIn: Boolean? = null)
