/*
 * Declares comment message type 27 and supplies its text comment string resource, while conversion
 * and building come from CommentTemplateMessageModel.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.CommentTemplateMessageModel

/**
 * 後達內容評論文字
 */
class CommentTextModel() : CommentTemplateMessageModel() {

    companion object {
        const val TYPE = 27
    }

    override val type: Int get() = TYPE

    override fun commentStrResource(): Int {
        return R.string.content_message_you_comment_text
    }
}
