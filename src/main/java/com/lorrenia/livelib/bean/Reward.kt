/*
 * Holds a reward's icon and amount, both nullable strings, for Gson and Java serialization.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Reward(
    @field:SerializedName("icon")
    var icon: String?,
    @field:SerializedName("num")
    var num: String?
) : Serializable
