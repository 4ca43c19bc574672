/*
 * Classifies conversations as chat or not, for both the IM and push SDK enums, and checks string
 * formats.
 */
package com.lorrenia.chatlib.utils

import io.rong.imlib.model.Conversation
import io.rong.push.RongPushClient

/**
 * Receiver is nullable; null and every type except PRIVATE or GROUP give false.
 */
fun Conversation.ConversationType?.isChatType(): Boolean {
    return this == Conversation.ConversationType.PRIVATE || this == Conversation.ConversationType.GROUP
}

fun RongPushClient.ConversationType?.isChatType(): Boolean {
    return this == RongPushClient.ConversationType.PRIVATE || this == RongPushClient.ConversationType.GROUP
}

/**
 * 判断格式是否为 "chat" 或 "group_invite"
 */
fun isChatOrInviteType(format: String?): Boolean {
    // Null or empty format gives false.
    return !format.isNullOrEmpty() && (format == "chat" || format == "group_invite")
}
