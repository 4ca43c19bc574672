/*
 * Gson-mapped follow list made of a callback string plus a list of user entries, each with level,
 * VIP, verification, noble, family and pendant details.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class FollowListModel {
    @SerializedName("callback")
    var callback: String? = null

    @SerializedName("user_list")
    var userList: List<FollowUserModel>? = null

    class FollowUserModel {
        @SerializedName("stage_name")
        var stageName: String? = null

        @SerializedName("id")
        var userID: String? = null

        @SerializedName("name_high")
        var userNameColorModel: UserNameColorModel? = null

        /**
         * Levels stay 0 and the non-null flags stay false when the JSON omits them, since Gson
         * builds the object through its no-arg constructor.
         */
        @SerializedName("user_level")
        var userLevel: Int = 0

        @SerializedName("vip_level")
        var vipLevel: Int = 0

        @SerializedName("is_follow")
        var isFollow: Boolean = false

        @SerializedName("profile_image")
        var avatar: String? = null

        @SerializedName("room")
        var room: UserRoomModel? = null

        @SerializedName("noble_privilege")
        var nobleUserModel: NobleUserModel? = null

        @SerializedName("isVerified")
        var isVerified: Boolean = false

        @SerializedName("v_info")
        var verifiedInfoModel: VerifiedInfoModel? = null

        @SerializedName("family")
        var family: Family? = null

        /**
         * Nullable, so an explicit JSON null leaves null here rather than the false default, and
         * null has to be handled apart from false.
         */
        @SerializedName("is_noble")
        var isNoble: Boolean? = false

        @SerializedName("is_noble_visiable")
        var isNobleVisiable: Boolean? = false

        @SerializedName("portrait_pendant_info")
        var portraitPendantInfo: PortraitPendantInfo? = null
    }

}
