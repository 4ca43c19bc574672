package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/**
 * One group of the conversation-info request; its private-chat sibling is RefreshUserInfoRequestModel.
 */
data class RefreshGroupInfoRequestModel(@SerializedName("group_id") val groupId: String?)
