/*
 * Holds one reward parsed from JSON under the Gson names; the dialog shows its count, its icon or
 * type colour, and its text.
 */
package com.lorrenia.quasato.rewarded.bean

import com.google.gson.annotations.SerializedName

class AdRewardBean {

    @SerializedName("reward_type")
    var rewardType: String? = null

    @SerializedName("reward_num")
    var rewardNum: Int = 0

    @SerializedName("reward_icon")
    var rewardIcon: String? = null

    var text: String? = null

    companion object {
        const val TYPE_DIAMOND = "diamond"
        const val TYPE_GOLD = "gold"
        const val TYPE_SILVER = "silver"
    }
}
