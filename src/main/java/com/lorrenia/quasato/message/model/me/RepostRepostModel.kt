/*
 * Supplies MultiUserTemplateMessageModel with type code 24 and the one-user and more-user string
 * resources for repost-of-repost messages; everything else is inherited unchanged.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.MultiUserTemplateMessageModel

/**
 * 转发转发
 */
class RepostRepostModel : MultiUserTemplateMessageModel() {
    override val type: Int
        get() = TYPE

    override fun moreUserStrResource(): Int {
        return R.string.content_message_you_repost_repost_other
    }

    override fun oneUserStrResource(): Int {
        return R.string.content_message_you_repost_repost_one
    }

    companion object {
        const val TYPE: Int = 24
    }
}
