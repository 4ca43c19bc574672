/*
 * Declares like message type 32 for reposts and supplies one string resource for a single user and
 * one for several. Conversion and building come from MultiUserTemplateMessageModel.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.MultiUserTemplateMessageModel

/**
 * 被點讚翻唱
 */
class LikeRepostModel : MultiUserTemplateMessageModel() {
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 32
    }

    override fun oneUserStrResource(): Int {
        return R.string.content_message_you_like_repost_one
    }

    override fun moreUserStrResource(): Int {
        return R.string.content_message_you_like_repost_other
    }
}
