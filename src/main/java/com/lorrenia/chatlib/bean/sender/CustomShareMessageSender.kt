/*
 * Sends a share card: the bean becomes CustomShareMessage content, and the base class adds user
 * info, the preview and the extras.
 */
package com.lorrenia.chatlib.bean.sender

import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean

import io.rong.imlib.model.Conversation

class CustomShareMessageSender(targetId: String?, chatType: Conversation.ConversationType, bean: ChatShareBean?) : BaseMessageSender(targetId, chatType, CustomShareMessage.obtain(bean))
