package com.lorrenia.livelib.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class LivePkSegmentData {

    //段位集合
    @JvmField
    @SerializedName("segment_dic")
    var segmentDic: Map<String, LivePkSegmentInfo>? = null

    //用户段位
    @JvmField
    @SerializedName("users_info")
    var userInfo: Map<String, LivePkSegmentUserInfo>? = null

    //是否显示段位
    @JvmField
    @SerializedName("is_show_segment")
    var isShowSegment: Boolean = false

    //段位icon前缀
    @JvmField
    @SerializedName("base_url")
    var baseUrl: String? = ""

    //PK段位h5跳转地址
    @JvmField
    @SerializedName("jump_url_v2")
    var jumpUrlV2: String? = null

    /**
     * Prepends baseUrl to the stored icon in place once; a later lookup for the same id keeps
     * the already prefixed icon, e.g. "b/x.png".
     */
    fun getSegmentInfoBySegmentId(id: String): LivePkSegmentInfo? {
        segmentDic?.run {
            return this.get(id)?.apply {
                // A null baseUrl or icon becomes the text "null" in string concatenation.
                val base = baseUrl.toString()
                if (segmentICon?.startsWith(base) != true) {
                    segmentICon = base + segmentICon
                }
            }
        }
        // Null when segmentDic is missing or holds no entry for id.
        return null
    }

    /**
     * Null when userInfo is missing, the uid is unknown, or the user has no segment.
     */
    fun getSegmentIdByUid(uid: String): String? {
        userInfo?.run {
            return this[uid]?.segmentId
        }
        return null
    }

    /**
     * Appends with "&", so jumpUrlV2 is expected to already carry a query; e.g. "u?a=1" and 7 give
     * "u?a=1&anchor_uid=7".
     */
    fun getJumpUrl(anchorUid: Long): String = if (TextUtils.isEmpty(jumpUrlV2)) "" else "$jumpUrlV2&anchor_uid=$anchorUid"
}
