/*
 * Maps an IM message or a push notification to a link string from SmLinks.builder. Null input and
 * any conversation type other than private or group fall back to the chat inbox link. Chat links
 * get the numeric type from convertType (1 private, 2 group) plus an id.
 */
package com.lorrenia.chatlib.utils

import com.lorrenia.framework.utils.SmLinks
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage

object ConversationNameResolver {
    /**
     * Private chats are keyed by the sender's user id and group chats by the target id. This way a
     * private message links to the chat with the person who sent it.
     */
    fun resolveConversationName(message: Message?): String {
        if (message == null) {
            return SmLinks.builder.chatInbox()
        } else {
            return when (message.conversationType) {
                Conversation.ConversationType.PRIVATE -> SmLinks.builder.chat(
                    message.conversationType.convertType(),
                    message.senderUserId
                )
                Conversation.ConversationType.GROUP -> SmLinks.builder.chat(
                    message.conversationType.convertType(),
                    message.targetId
                )
                else -> {
                    SmLinks.builder.chatInbox()
                }
            }
        }
    }

    /**
     * Same rules as resolveConversationName, applied to the push SDK's own ConversationType enum
     * and its senderId field.
     */
    fun resolvePushConversationName(message: PushNotificationMessage?): String {
        if (message == null) {
            return SmLinks.builder.chatInbox()
        } else {
            return when (message.conversationType) {
                RongPushClient.ConversationType.PRIVATE -> SmLinks.builder.chat(
                    message.conversationType.convertType(),
                    message.senderId
                )
                RongPushClient.ConversationType.GROUP -> SmLinks.builder.chat(
                    message.conversationType.convertType(),
                    message.targetId
                )
                else -> {
                    SmLinks.builder.chatInbox()
                }
            }
        }
    }
}
