package com.lorrenia.chatlib.bean.sender

import android.net.Uri

import io.rong.imlib.model.Conversation
import io.rong.message.VoiceMessage

/**
 * second is the clip length, passed unchanged; the path becomes a file URI.
 */
class VoiceMessageSender(targetId: String?, chatType: Conversation.ConversationType, path: String?, second: Int) : BaseMessageSender(targetId, chatType, VoiceMessage.obtain(Uri.parse("file://$path"), second))
