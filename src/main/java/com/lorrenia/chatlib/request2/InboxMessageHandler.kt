/*
 * Turns a fetched request message list into chat entities and saves them to RequestMessageStore
 * under the current user's im id. Nothing is saved when the list is null or no entity can be built
 * from its messages.
 */
package com.lorrenia.chatlib.request2

import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.RequestMessageStore
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.invite.ChatRequestMessageList
import com.lorrenia.chatlib.inbox.createChatEntity
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import io.reactivex.functions.Consumer

/**
 * 更新收件箱消息
 */
class InboxMessageHandler : Consumer<ChatRequestMessageList> {
    override fun accept(t: ChatRequestMessageList) {
        handleInbox(t)
    }

    //解析保存收件箱
    fun handleInbox(t: ChatRequestMessageList) {
        // A null message list gives null; messages for which createChatEntity returns null are
        // dropped.
        val entityList = t.messages?.mapNotNull { createChatEntity(it) }
        if (!CollectionUtils.isNullOrEmpty(entityList)) {
            // This resolves the id the same way ChatInviteHandler does, so both handlers key their
            // data by the same user.
            val currentMasterId = if (ImChannelType.isRongChannel()) {
                ChatManager.getInstance().currentUserId2
            } else {
                //将ID转成im_id
                UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
            }
            // 保存请求消息列表
            RequestMessageStore.getInstance().saveMessages(currentMasterId, entityList)
        }
    }
}
