/*
 * Holds the per-row fields a chat list needs for one IM message, filled from a Message by update;
 * subclasses can override update and add their own fields.
 */
package com.lorrenia.chatlib.chat.model

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

open class MessageModel {

    /**
     * Stays -1 until update copies a message in, as messageTime does.
     */
    @JvmField var messageId: Int = -1
    @JvmField var messageTime: Long = -1
    @JvmField var senderIMId: String = ""
    @JvmField var status: Message.SentStatus? = null
    @JvmField var targetId: String? = null
    @JvmField var senderId: String? = null
    @JvmField var isGroup: Boolean? = null

    @JvmField var userAvatar: String? = null

    @JvmField var senderName: String? = ""

    @JvmField var conversationType: Conversation.ConversationType = Conversation.ConversationType.PRIVATE

    /**
     * A null message leaves every field unchanged; otherwise senderIMId and senderId both take the
     * sender's user id, while userAvatar, senderName and isGroup are not touched here.
     */
    open fun update(message: Message?) {
        message?.let {
            messageId = it.messageId
            messageTime = it.sentTime
            senderIMId = it.senderUserId
            status = it.sentStatus
            targetId = it.targetId
            senderId = it.senderUserId
            conversationType = it.conversationType
        }
    }
}
