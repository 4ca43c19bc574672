/*
 * Describes one anchor task payload as read from JSON, each property bound to its key by
 * @SerializedName, so properties can be renamed but the annotation strings must keep matching.
 * Because it is Serializable, every element type in its nested lists must also be Serializable for
 * Java serialization to succeed.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Several keys differ from the property names: level reads "level_new", gifters reads
 * "rank_user_list" and chestAnimations reads "box_chest_animation". Title, description and
 * deeplink have no defaults, so there is no no-arg constructor and Gson skips the Kotlin defaults.
 * Absent keys still give 0, false or null.
 */
data class LiveAnchorTaskBean(
        @SerializedName("title")
        var title: String?,
        @SerializedName("description")
        var description: String?,
        @SerializedName("deeplink")
        var deeplink: String?,
        @SerializedName("level_new")
        var level: Int = 0,
        @SerializedName("level_new_integral")
        var levelIntegral: Int = 0,
        @SerializedName("status")
        var status: Int = 0,
        @SerializedName("today_integral")
        var todayIntegral: Int = 0,
        @SerializedName("rank_user_list")
        var gifters: List<LiveAnchorTaskGifterBean>? = null,
        @SerializedName("reward_status")
        var rewardStatus: List<LiveAnchorTaskStatusBean>? = null,
        @SerializedName("upgrade")
        var upgrade: Boolean = false,
        @SerializedName("finish_animation")
        var finishAnimation: String? = null,
        @SerializedName("upgrade_levels")
        var upgradeLevels: List<Int>? = null,
        @SerializedName("box_level")
        var boxLevel: Int = 0,
        @SerializedName("chest_completes")
        var chestCompletes: List<Int>? = null,
        @SerializedName("icon")
        var icon: String? = null,
        @SerializedName("is_chest")
        var isChest: Boolean = false,
        @SerializedName("box_chest_animation")
        var chestAnimations: List<ChestAnimation>? = null,
        @SerializedName("chest_limit_time")
        var chestLimitTime: Int = 0) : Serializable
