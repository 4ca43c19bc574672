/*
 * Supplies MultiUserTemplateMessageModel with type code 23 and the one-user and more-user string
 * resources for text reposts; all other behaviour is inherited unchanged.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.MultiUserTemplateMessageModel

/**
 * 转发文字
 */
class RepostTextModel : MultiUserTemplateMessageModel() {
    override val type: Int
        get() = TYPE

    override fun moreUserStrResource(): Int {
        return R.string.content_message_you_repost_text_other
    }

    override fun oneUserStrResource(): Int {
        return R.string.content_message_you_repost_text_one
    }

    companion object {
        const val TYPE: Int = 23
    }
}
