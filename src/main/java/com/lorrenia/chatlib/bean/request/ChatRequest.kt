package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** Asks the user (by im id) to chat, with an optional greeting. */
data class ChatRequest(@SerializedName("im_user_id") val imUserId: String?, @SerializedName("message") val message: String?)
