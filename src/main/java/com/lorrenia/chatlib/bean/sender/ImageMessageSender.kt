package com.lorrenia.chatlib.bean.sender

import android.net.Uri

import io.rong.imlib.model.Conversation
import io.rong.message.ImageMessage

class ImageMessageSender(targetId: String?, chatType: Conversation.ConversationType, imagePath: String?) : BaseMessageSender(targetId, chatType, ImageMessage.obtain(Uri.parse("file://$imagePath"), Uri.parse("file://$imagePath"), false))
