/*
 * One conversation summary: its type, unread count from num, the contact from user_info or
 * group_info, the last message, and a per-session callback string, all read by Gson.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

class SessionModel(
    @JvmField
    @SerializedName(value = "type")
    val type: SessionType?,

    @JvmField
    @SerializedName(value = "num")
    val unreadCount: Int,

    @JvmField
    @SerializedName(alternate = ["group_info"], value = "user_info")
    val contact: ContactModel?,

    @JvmField
    @SerializedName(value = "last_msg")
    val missive: MissiveModel?,

    @JvmField
    @SerializedName(value = "callback")
    val callback: String?
)
