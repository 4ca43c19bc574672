/*
 * Gson-mapped request body carrying a user id and a box level.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

data class LiveBoxRewardRequest(
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("box_level")
        val boxLevel: Int
)
