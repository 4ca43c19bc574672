package com.lorrenia.quasato.user.level.reward

import com.google.gson.annotations.SerializedName

/**
 * One level reward: type "decoration" (an avatar decoration that can be switched on) or "display".
 */
class RewardResponseBean {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("is_activated")
    var isActivated: Boolean = false
}
