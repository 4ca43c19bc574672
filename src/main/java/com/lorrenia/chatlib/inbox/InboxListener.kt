package com.lorrenia.chatlib.inbox

import android.graphics.Point
import io.rong.imlib.model.Conversation

/**
 * What the inbox's rows report to the inbox screen.
 */
interface InboxListener {
    /** An ad row was closed at this position of the list. */
    fun onUnreadCountChanged(totalUnreadCount: Int)

    /** A row was long-pressed where the finger went down; the chat-request row has no type. */
    fun onConversationLongPress(targetId: String?, conversationType: Conversation.ConversationType?, isPinned: Boolean, fingerDownPoint: Point)
}
