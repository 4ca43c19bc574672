/*
 * Carries a recording invite request that Gson writes under the snake_case keys in its
 * annotations. Equality and hashing cover all four fields, so two beans with the same values match
 * in sets and maps.
 */
package com.lorrenia.quasato.bean.RequestBean

import com.google.gson.annotations.SerializedName

/**
 * 录制邀请的请求
 */
data class RecordingInviteBean(
        /**录制ID**/
        @SerializedName("record_id")
        var recordId: String? = null,
        /**是否发送给粉丝**/
        @SerializedName("send_followers")
        var sendFollowers: Int = 0,
        /**选择的好友**/
        @SerializedName("friends")
        var friends: List<String>? = null,

        /** 是否发送家庭成员 **/
        @SerializedName("send_family_members")
        var sendFamilyMembers: Boolean = false,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecordingInviteBean

        if (recordId != other.recordId) return false
        if (sendFollowers != other.sendFollowers) return false
        // Friends compare as lists, so the same ids in a different order make two beans unequal.
        if (friends != other.friends) return false
        return sendFamilyMembers == other.sendFamilyMembers
    }

    /**
     * Combines the fields with multiplier 31 in an order unlike equals; that is harmless, since
     * equal beans still produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = recordId?.hashCode() ?: 0
        result = 31 * result + sendFollowers
        result = 31 * result + (if (sendFamilyMembers) 1 else 0)
        result = 31 * result + (friends?.hashCode() ?: 0)
        return result
    }
}
