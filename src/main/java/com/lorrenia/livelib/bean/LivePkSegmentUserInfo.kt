/*
 * Per-user segment record decoded by Gson and stored in LivePkSegmentData.userInfo under a uid
 * key. getSegmentIdByUid reads segmentId from the entry stored under that uid.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LivePkSegmentUserInfo {

    //用户id
    @JvmField
    @SerializedName("user_id")
    var userId: Long = 0

    //用户分数
    @JvmField
    @SerializedName("user_score")
    var userScore: Int = 0

    //段位icon地址
    @JvmField
    @SerializedName("icon")
    var segmentICon: String? = null

    //winning streak count
    @JvmField
    @SerializedName("winning_streak_count")
    var winCount: Int = 0

    //pk 段位
    @JvmField
    @SerializedName("segment_id")
    var segmentId: String? = null
}
