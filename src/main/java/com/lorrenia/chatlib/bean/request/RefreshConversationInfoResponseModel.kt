package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/**
 * The name and picture of one conversation in the answer to the conversation-info request;
 * conversationType is "private" or "group".
 */
class RefreshConversationInfoResponseModel {
    @SerializedName("conversation_type")
    var conversationType: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("conversation_name")
    var conversationName: String? = null

    @SerializedName("conversation_image")
    var conversationImage: String? = null

    @SerializedName("family_id")
    var familyId: String? = null
}
