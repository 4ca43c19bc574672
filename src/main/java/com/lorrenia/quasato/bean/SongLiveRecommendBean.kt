/*
 * Gson model of one recommended live room, with its count, links, display texts, creator and
 * RecommendLiveUser list. Keys missing from the JSON leave the strings and users null and
 * onlineCount at 0.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class SongLiveRecommendBean {
    @SerializedName("online_count")
    var onlineCount: Int = 0

    @SerializedName("anchor_level_icon")
    var anchorLevelIcon: String? = null

    @SerializedName("deeplink")
    var deeplink: String? = null

    @SerializedName("live_id")
    var liveId: String? = null

    @SerializedName("live_name")
    var liveName: String? = null

    @SerializedName("live_cover")
    var liveCover: String? = null

    @SerializedName("recommend")
    var recommend: String? = null

    @SerializedName("live_tag")
    var liveTag: String? = null

    @SerializedName("creator_id")
    var creatorId: String? = null

    @SerializedName("users")
    var users: List<RecommendLiveUser>? = null
}
