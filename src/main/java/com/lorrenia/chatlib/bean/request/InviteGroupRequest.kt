package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** Adds the users to a group chat. */
data class InviteGroupRequest(@SerializedName("user_ids") val userIds: List<String>?)
