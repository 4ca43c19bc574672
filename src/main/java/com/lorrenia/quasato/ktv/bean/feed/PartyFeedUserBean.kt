/*
 * Gson-parsed user entry used by the room, menu and entrance beans: a string id, a display name
 * and a profile image.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * party feed返回的用户信息
 */

class PartyFeedUserBean {

    @JvmField
    @SerializedName("id")
    var id: String? = null

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("profile_image")
    var profileImage: String? = null
}
