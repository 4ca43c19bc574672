/*
 * Gson-mapped list of follower users from the "users" key, which stays null when the key is
 * absent.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

class SubFollowersModel() {
    @SerializedName("users")
    var users: List<FriendModel>? = null
}
