/*
 * Declares comment message type 26 and supplies its video comment string resource, while
 * conversion and building come from CommentTemplateMessageModel.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.CommentTemplateMessageModel

/**
 * 後達內容評論視頻
 */
class CommentVideoModel : CommentTemplateMessageModel() {

    companion object {
        const val TYPE = 26
    }

    override val type: Int get() = TYPE

    override fun commentStrResource(): Int {
        return R.string.content_message_you_comment_video
    }
}
