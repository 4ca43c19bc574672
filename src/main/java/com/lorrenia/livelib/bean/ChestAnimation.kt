/*
 * Gson-mapped, Java-serializable record of a chest animation and its default icon, tied to a
 * minimum and maximum member count.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChestAnimation(
    @SerializedName("min_member") var minMember: Int,
    @SerializedName("max_member") var maxMember: Int,
    @SerializedName("animation") var animation: String? = null,
    @SerializedName("default_icon") var defaultIcon: String? = null
) : Serializable
