package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * One page of a profile's gift rank (received or sent): the users, the rule's title and text, and
 * the callback that asks for the next page (empty on the last one).
 */
class ProfileGiftRankBean {
    @SerializedName("user_list")
    var userList: List<ProfileGiftRankUserListBean>? = null

    @SerializedName("rule_title")
    var ruleTitle: String? = null

    @SerializedName("rule_content")
    var ruleContent: String? = null

    @SerializedName("callback")
    var callback: String? = null
}
