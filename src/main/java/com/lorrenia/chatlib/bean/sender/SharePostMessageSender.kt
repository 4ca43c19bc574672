/*
 * Sends a post share: the bean becomes PostShareMessage content through its CREATOR's obtain, and
 * the base class does the rest.
 */
package com.lorrenia.chatlib.bean.sender

import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean

import io.rong.imlib.model.Conversation

class SharePostMessageSender(targetId: String?, chatType: Conversation.ConversationType, bean: ChatShareBean?)
    : BaseMessageSender(targetId, chatType, PostShareMessage.CREATOR.obtain(bean))
