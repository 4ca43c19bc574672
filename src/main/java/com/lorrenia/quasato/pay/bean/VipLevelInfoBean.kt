/*
 * Maps VIP level data from JSON: level, wealth, expiry, next level, per-level wealth thresholds,
 * tab names and privileges. @JvmField exposes each property to Java as a public field, with no
 * getters or setters.
 */
package com.lorrenia.quasato.pay.bean

import com.google.gson.annotations.SerializedName

/**
 * Only level is non-null; it defaults to 0 when the JSON omits it, while the other properties stay
 * null.
 */
data class VipLevelInfoBean(
    @JvmField
    @SerializedName("level")
    var level: Int = 0,
    @JvmField
    @SerializedName("url")
    var rulesUrl: String? = null,
    @JvmField
    @SerializedName("wealth")
    var userCurLevelWealth: Int? = null,
    @JvmField
    @SerializedName("expired_date")
    var vipExpiredDate: Long? = null,

    @JvmField
    @SerializedName("next_level")
    var nextLevel: Int? = null,

    @JvmField
    @SerializedName("privileges")
    var vipPrivileges: List<VipPrivilege>? = null,
    @JvmField
    @SerializedName("level_up_wealth")
    var levelUoWealth: List<Int>? = null,
    @JvmField
    @SerializedName("level_names")
    var levelTabNames: List<String>? = null,
    @JvmField
    @SerializedName("expire_desc")
    var expireDesc: String? = null
) {
    /**
     * Declares no serialized keys; pairs a tab level and title with that tab's privileges.
     */
    class TabBean {
        @JvmField
        var tabLevel: Int? = null
        @JvmField
        var titleName: String? = null
        @JvmField
        var vipPrivileges: List<VipPrivilege>? = null
    }

    class VipPrivilege {
        @JvmField
        @SerializedName("image_url")
        var imageUrl: String? = null
        @JvmField
        @SerializedName("title")
        var title: String? = null

        @JvmField
        @SerializedName("level")
        var level: Int? = null

        @JvmField
        @SerializedName("url")
        var cardClickUrl: String? = null
        @JvmField
        @SerializedName("label")
        var label: String? = null

        @Volatile
        @JvmField
        var itemIsNeedLight = false
    }

}
