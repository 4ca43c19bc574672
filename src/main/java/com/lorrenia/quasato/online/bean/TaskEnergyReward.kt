package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/**
 * Room task energy reward that a room message announces (type "task_energy_reward", as JSON) and
 * the danmaku line shows: who got it, in which round, what and how much.
 */
class TaskEnergyReward {
    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_portrait")
    var userPortrait: String? = null

    @SerializedName("round")
    var round: Int = 0

    /** 1 and 2 are rewards shown as a count; other types are shown as days. */
    @SerializedName("reward_type")
    var rewardType: Int = 0

    @SerializedName("reward_count")
    var rewardCount: Int = 0

    @SerializedName("reward_img")
    var rewardImg: String? = null
}
