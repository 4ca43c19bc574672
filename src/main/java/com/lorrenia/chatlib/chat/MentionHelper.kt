/*
 * Checks whether a Rong IM message mentions the current user, matching its mention data against
 * ChatManager's currentUserId2 on a Rong channel, or otherwise against the self-chat helper's user
 * ID encoded with UserIdCodec.
 */
package com.lorrenia.chatlib.chat

import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message

fun Message.mentionMe(): Boolean {
    if (content.mentionedInfo?.mentionedUserIdList?.contains(currentUserId()) == true) return true
    // A mention of all members counts only when another user sent it.
    if (content.mentionedInfo?.type == MentionedInfo.MentionedType.ALL && senderUserId != currentUserId()) return true
    return false

}

private fun currentUserId(): String {
    val selfUserId = if (ImChannelType.isRongChannel()) {
        ChatManager.getInstance().currentUserId2
    } else {
        UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
    }
    return selfUserId
}
