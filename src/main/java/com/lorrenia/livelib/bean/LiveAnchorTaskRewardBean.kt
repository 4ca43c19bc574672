/*
 * Carries a reward title and description with the list of Reward entries, each read from its JSON
 * key.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * rewardList stays null when "reward_list" is absent.
 */
data class LiveAnchorTaskRewardBean(
        @SerializedName("title")
        var title: String?,
        @SerializedName("description")
        var description: String?,
        @SerializedName("reward_list")
        var rewardList: List<Reward>?) : Serializable
