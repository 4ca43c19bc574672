/*
 * Gson model of unread moment updates: a profile flag, an unread count and a list of avatar
 * strings.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName

class FamilyMomentUpdateBean {
    @SerializedName("profile_show_unread")
    var profileShowUnread: Boolean? = null
        private set
    @SerializedName("unread_num")
    var unreadNum: Int? = null
        private set

    @SerializedName("avatars")
    var avatars: List<String>? = null
        private set
}
