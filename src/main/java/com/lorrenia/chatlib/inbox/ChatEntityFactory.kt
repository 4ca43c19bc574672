package com.lorrenia.chatlib.inbox

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.quasato.RequestMessageEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage

/**
 * Turns a server chat request into the row RequestMessageStore keeps for the current user: a "chat"
 * request targets the other party, a "group_invite" the group. Gives null when the current im id,
 * the type or the target is missing.
 */
fun createChatEntity(message: ChatRequestMessage): RequestMessageEntity? {
    val ownerId = if (ImChannelType.isRongChannel()) {
        ChatManager.getInstance().currentUserId2
    } else {
        UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
    }
    val type = message.type
    if (ownerId.isNullOrEmpty() || type.isNullOrEmpty()) return null
    val isSender = message.sender?.imId == ownerId
    val targetId = when (type) {
        "group_invite" -> message.groupId
        else -> if (isSender) message.receiver?.imId else message.sender?.imId
    }
    if (targetId.isNullOrEmpty()) return null
    return RequestMessageEntity().apply {
        this.ownerId = ownerId
        this.isSender = isSender
        senderId = message.sender?.imId
        this.targetId = targetId
        targetSilent = false
        this.message = message.message
        time = message.time
        this.type = type
        isRead = isSender
        isShowed = false
        key = ChatMessageHelper.buildConversationKeyFromString(type, targetId)
    }
}
