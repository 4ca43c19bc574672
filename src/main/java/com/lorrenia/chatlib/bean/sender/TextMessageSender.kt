/*
 * Sends text, turning optional @-tags into mention info before the base class takes the content.
 */
package com.lorrenia.chatlib.bean.sender

import com.lorrenia.quasato.general.view.hashtag.model.AtTag

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.message.TextMessage

class TextMessageSender(targetId: String?, chatType: Conversation.ConversationType, text: String?, atTags: ArrayList<AtTag>?, extra: String?)
    : BaseMessageSender(targetId, chatType, TextMessage.obtain(text).apply {
        /**
         * A null or empty list sets no mention info. A tag equal to KEY_AT_ALL_ID gives ALL and
         * skips the PART list: for example, tags [A, kMentionedAllId] give ALL, while tags [A, B]
         * give PART with [A, B].
         */
        if (atTags != null && atTags.isNotEmpty()) {
            val atPartId = ArrayList<String>()
            atTags.forEach {
                atPartId.add(it.userId)
                if (it.userId == KEY_AT_ALL_ID)
                    mentionedInfo = MentionedInfo(MentionedInfo.MentionedType.ALL, null, null)
            }
            setExtra(extra)

            if (mentionedInfo == null) {
                mentionedInfo = MentionedInfo(MentionedInfo.MentionedType.PART, atPartId, null)
            }
        }
    }) {
    companion object {
        const val KEY_AT_ALL_ID = "kMentionedAllId"
    }
}
