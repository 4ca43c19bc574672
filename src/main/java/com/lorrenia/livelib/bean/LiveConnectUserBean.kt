/*
 * Gson-mapped payload pairing a callback string with a list of connectable users, either of which
 * may be null.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LiveConnectUserBean {

    @SerializedName("callback")
    @JvmField
    var callback: String? = null

    @SerializedName("user_list")
    @JvmField
    var userList: List<LiveConnectUserModel>? = null
}
