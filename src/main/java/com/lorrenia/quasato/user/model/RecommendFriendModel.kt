/*
 * Gson target for a friend recommendation response. It holds Facebook and contacts friend counts,
 * which default to 0 in Kotlin, plus optional lists of RecommendFriendItem users and
 * FamilyGuideAdapter.FamilyModel families.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.adapter.FamilyGuideAdapter

data class RecommendFriendModel(
        @SerializedName("facebook_friends_num")
        @JvmField
        var facebookFriendNum: Int? = 0,

        @SerializedName("contacts_friends_num")
        @JvmField
        var contactFriendNum: Int? = 0,

        @SerializedName("user_list")
        @JvmField
        var friends: List<RecommendFriendItem>? = null,

        @SerializedName("families")
        @JvmField
        var families: List<FamilyGuideAdapter.FamilyModel>? = null
)
