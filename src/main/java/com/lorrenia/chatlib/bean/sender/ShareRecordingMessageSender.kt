/*
 * Picks the message content from the bean's recording type, because this base constructor takes no
 * content. userInfo is already set at that point, so the setter copies it into the chosen content.
 */
package com.lorrenia.chatlib.bean.sender

import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

class ShareRecordingMessageSender(targetId: String?, chatType: Conversation.ConversationType, bean: ChatRecordingBean?)
  : BaseMessageSender(targetId, chatType) {
    init {
        // 1: recording share, 2: collab invitation
        val message: MessageContent? = when (bean?.recordingType) {
            1 ->
                SharePostMessage.obtain(bean)
            2 ->
                InviteCollabMessage.obtain(bean)
            else -> null
        }
        // For any other type, or a null bean, the content stays null and createMessage returns
        // null.
        message?.let { this.messageContent = it }
    }
}
