/*
 * Declares comment message type 25 and supplies its comment string resource, while conversion and
 * text building come from CommentTemplateMessageModel.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.CommentTemplateMessageModel

/**
 * 後達内容評論圖片
 */
class CommentImageModel : CommentTemplateMessageModel() {

    companion object {
        const val TYPE = 25
    }

    override val type: Int get() = TYPE

    override fun commentStrResource(): Int {
        return R.string.content_message_you_comment_image
    }
}
