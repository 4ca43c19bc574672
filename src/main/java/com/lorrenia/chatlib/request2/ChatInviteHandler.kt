/*
 * Reads a fetched request message list and saves the data it holds into ChatInfoRepository. Chat
 * messages store the other party's user bean, found by comparing the sender's im id with the
 * current user's; group invites store the group as a ShareInfo conversation. Messages of other
 * types, or with no type, are skipped.
 */
package com.lorrenia.chatlib.request2

import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.invite.ChatRequestMessageList
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.quasato.ShareInfo
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation

/**
 * 对返回的邀请数据进行处理
 */
class ChatInviteHandler : Consumer<ChatRequestMessageList> {

    override fun accept(t: ChatRequestMessageList) {
        handleMessageList(t)
    }

    fun handleMessageList(t: ChatRequestMessageList) {
        t.messages?.forEach { message ->
            val type = message.type ?: return@forEach
            when (type) {
                "chat" -> {
                    handleChatMessage(message)
                }
                "group_invite" -> {
                    handleGroupInvite(message)
                }
            }
        }
    }

    private fun handleChatMessage(message: ChatRequestMessage) {
        // The current user's im id comes from ChatManager on the Rong channel, otherwise the own
        // user id is encoded.
        val targetId = if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().currentUserId2
        } else {
            //将ID转成im_id
            UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
        }
        val sender = message.sender
        val receiver = message.receiver
        // Without both parties there is no way to tell the other user, so nothing is saved.
        if (sender == null || receiver == null) return
        // 保存对方用户信息
        val chatUser = if (targetId == sender.imId) {
            receiver
        } else {
            sender
        }
        ChatInfoRepository.getInstance().saveUser(chatUser)
    }

    private fun handleGroupInvite(message: ChatRequestMessage) {
        // The group's data is packed into the ShareInfo fields exactly as assigned, with the GROUP
        // type name kept in url.
        val conversation = ShareInfo().apply {
            id = ""
            icon = message.groupName
            title = message.groupId
            url = Conversation.ConversationType.GROUP.name
            desc = message.image
        }
        ChatInfoRepository.getInstance().saveConversation(conversation)
    }
}
