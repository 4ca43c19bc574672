package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * A user shown with a recommended live room; avator is the avatar image URL.
 */
class RecommendLiveUser {
    @SerializedName("avator")
    var avator: String? = null
}
