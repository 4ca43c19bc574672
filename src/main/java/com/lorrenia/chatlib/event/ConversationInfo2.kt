/*
 * Holds a conversation id, its type and an unread flag; the id and the type may be null.
 */
package com.lorrenia.chatlib.event

import io.rong.imlib.model.Conversation

class ConversationInfo2(
        val conversationId: String?,
        val type: Conversation.ConversationType?,
        val isUnread: Boolean
)
