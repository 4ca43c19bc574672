/*
 * Converts between conversation enums and the integer codes 1 (private) and 2 (group) used in chat
 * links.
 */
package com.lorrenia.chatlib.utils

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.push.RongPushClient

/**
 * A null message is not a chat message; otherwise it defers to isChatType.
 */
fun Message?.isChatMessage(): Boolean {
    return if (this == null) {
        false
    } else {
        return this.conversationType.isChatType()
    }
}

/**
 * Every type other than GROUP maps to 1, so non-chat types become private.
 */
fun RongPushClient.ConversationType.convertType(): Int {
    return when (this) {
        RongPushClient.ConversationType.PRIVATE -> 1
        RongPushClient.ConversationType.GROUP -> 2
        else -> 1
    }
}

fun Conversation.ConversationType.convertType(): Int {
    return when (this) {
        Conversation.ConversationType.PRIVATE -> 1
        Conversation.ConversationType.GROUP -> 2
        else -> 1
    }
}

/**
 * Inverse of convertType: 2 gives GROUP, and any other value (for example 0 or 3) gives PRIVATE.
 */
fun Int.toConversationType(): Conversation.ConversationType {
    return when (this) {
        1 -> Conversation.ConversationType.PRIVATE
        2 -> Conversation.ConversationType.GROUP
        else -> Conversation.ConversationType.PRIVATE
    }
}
