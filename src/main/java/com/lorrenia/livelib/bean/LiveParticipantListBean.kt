/*
 * Gson-mapped participant list plus a connection mode string from mic_connect_type, both null when
 * absent.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LiveParticipantListBean {
    @JvmField
    @SerializedName("user_list")
    var userList: List<LiveParticipantUserModel>? = null
    @JvmField
    @SerializedName("mic_connect_type")
    var connectMode: String? = null
}
