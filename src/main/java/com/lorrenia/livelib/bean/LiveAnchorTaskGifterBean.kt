/*
 * Holds one ranked gifter entry from a task's "rank_user_list", with each JSON key mapped by
 * @SerializedName.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable so that the parent task bean can serialize its gifters list. An absent
 * "today_integral" reads as 0.
 */
data class LiveAnchorTaskGifterBean(
        @SerializedName("user_id")
        var userId: String?,
        @SerializedName("stage_name")
        var stageName: String?,
        @SerializedName("profile_image")
        var profileImage: String?,
        @SerializedName("today_integral")
        var todayIntegral: Int = 0,
        @SerializedName("privilege_id")
        var privilegeId: String? = null) : Serializable
