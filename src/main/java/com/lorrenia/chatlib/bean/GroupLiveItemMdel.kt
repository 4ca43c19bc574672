/*
 * Holds one live-room entry that Gson fills from snake_case JSON keys. avatar and stageName
 * default to empty strings and are exposed as Java fields, while the other three stay nullable
 * properties.
 */
package com.lorrenia.chatlib.bean

import com.google.gson.annotations.SerializedName

class GroupLiveItemMdel {
    /**
     * 用户头像
     **/
    @SerializedName("profile_image")
    @JvmField
    var avatar: String = ""

    /**
     * 用户ID
     **/
    @SerializedName("user_id")
    var userId: String? = null

    /**
     * 名称
     **/
    @SerializedName("stage_name")
    @JvmField
    var stageName: String = ""

    /**
     * 人数
     **/
    @SerializedName("online_count")
    var onLineCount: Int? = null

    /**
     * 跳转链接
     **/
    @SerializedName("deeplink")
    var deeplink: String? = null

}
