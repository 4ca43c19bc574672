package com.lorrenia.chatlib.inbox

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a family invite taken up in chat: the text then sent to the inviter.
 */
class ConversationTextBean {
    @SerializedName("text")
    private var text: String? = null

    fun getText(): String? = text
}
