package com.lorrenia.chatlib.event

import io.rong.imlib.model.Conversation

/**
 * A conversation was marked read or unread.
 */
data class ConversationUnreadEvent(val conversationId: String?, val type: Conversation.ConversationType?, val isUnread: Boolean)
