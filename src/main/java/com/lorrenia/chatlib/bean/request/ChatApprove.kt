package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** Accepts the chat request of the user. */
data class ChatApprove(@SerializedName("user_id") val userId: String?)
