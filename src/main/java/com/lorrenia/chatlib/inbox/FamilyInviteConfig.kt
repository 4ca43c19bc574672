/*
 * Gson model for the family invite response: an optional entrance object and a list-days value
 * kept as a string.
 */
package com.lorrenia.chatlib.inbox

import com.google.gson.annotations.SerializedName
import com.lorrenia.chatlib.bean.invite.FamilyInviteEntrance

class FamilyInviteConfig {
    @SerializedName("family_invite")
    val familyInvite: FamilyInviteEntrance? = null

    @SerializedName("family_invite_list_days")
    val inviteListDays: String? = null
}
