/*
 * Describes one segment entry decoded by Gson; LivePkSegmentData.getSegmentInfoBySegmentId
 * rewrites segmentICon in place by prefixing it with the base URL.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LivePkSegmentInfo {

    //段位id
    @JvmField
    @SerializedName("id")
    var segmentId: String? = null

    //段位icon
    @JvmField
    @SerializedName("icon")
    var segmentICon: String? = null

    //段位名称
    @JvmField
    @SerializedName("name")
    var segmentName: String? = null

    //段位分数
    @JvmField
    @SerializedName("score")
    var segmentScore: Long = 0
}
