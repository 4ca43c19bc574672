/*
 * Pairs a level with its reward status and an optional icon, as listed in a task's "reward_status"
 * array.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * If the level or status key is missing, it reads as 0.
 */
data class LiveAnchorTaskStatusBean(
        @SerializedName("level")
        var level: Int,
        @SerializedName("status")
        var status: Int,
        @SerializedName("icon") var icon: String? = null) : Serializable
