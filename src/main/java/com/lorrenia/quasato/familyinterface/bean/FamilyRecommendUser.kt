package com.lorrenia.quasato.familyinterface.bean

import com.google.gson.annotations.SerializedName

/**
 * A user recommended in the family feed card: a member of the user's family (category 30) or
 * someone recommended with a reason (desc).
 */
class FamilyRecommendUser {
    @SerializedName("family_member")
    var familyMember: FamilyMember? = null

    @SerializedName("category")
    var category: Int = 0

    @SerializedName("desc")
    var desc: String? = null

    /** Whether its exposure was already reported; not sent by the server. */
    @Transient
    var isShow: Boolean = false
}
