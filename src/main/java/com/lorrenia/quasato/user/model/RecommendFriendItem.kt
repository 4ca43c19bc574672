/*
 * Holds one recommended user's id, name, avatar, follow and verification flags, levels, noble and
 * name-colour data, pendant and family. Gson maps each property from the JSON key named in its
 * annotation.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * Three parameters have no default, so the class has no no-argument constructor. Gson then creates
 * instances without running the constructor, so the declared defaults are not applied to parsed
 * objects, and a missing key leaves its field null, false or 0.
 */
data class RecommendFriendItem(
        @SerializedName("id")
        @JvmField
        var id: String? = null,

        @SerializedName("stage_name")
        @JvmField
        var name: String? = null,

        @SerializedName("is_follow")
        @JvmField
        var isFollow: Boolean = false,

        @SerializedName("is_verified")
        @JvmField
        var isVerified: Boolean = false,

        @SerializedName("v_info")
        @JvmField
        var verifiedInfoModel: VerifiedInfoModel? = null,

        @SerializedName("profile_image")
        @JvmField
        var avatar: String? = null,

        @SerializedName("recommend_reason")
        @JvmField
        var reason: String? = null,

        @SerializedName("vip_level")
        @JvmField
        var vipLevel: Int = 0,

        @SerializedName("user_level")
        @JvmField
        var userLevel: Int = 0,

        @SerializedName("is_noble")
        @JvmField
        var isNoble: Boolean? = false,

        @SerializedName("is_noble_visiable")
        @JvmField
        var isNobleVisiable: Boolean? = false,

        @SerializedName("noble_privilege")
        @JvmField
        var nobleUserModel: NobleUserModel,

        @SerializedName("name_high")
        @JvmField
        var userNameColorModel: UserNameColorModel,

        @SerializedName("portrait_pendant_info")
        @JvmField
        var portraitPendantInfo: PortraitPendantInfo,

        @SerializedName("family")
        @JvmField
        var family: Family? = null,

        @SerializedName("r_info")
        @JvmField
        val rInfo: String? = null
)
