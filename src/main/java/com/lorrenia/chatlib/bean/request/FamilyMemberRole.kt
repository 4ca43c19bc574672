package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** The members of a family group chat whose role changes (removal from the group). */
class FamilyMemberRole {
    @SerializedName("user_ids")
    var userIds: List<String>? = null
}
