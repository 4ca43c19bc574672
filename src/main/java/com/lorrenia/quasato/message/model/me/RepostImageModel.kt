/*
 * Gives MultiUserTemplateMessageModel the type code 21 and the one-user and more-user string
 * resources for image reposts; conversion and text building are inherited.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.MultiUserTemplateMessageModel

/**
 * 转发图片
 */
class RepostImageModel : MultiUserTemplateMessageModel() {
    override val type: Int
        get() = TYPE

    override fun moreUserStrResource(): Int {
        return R.string.content_message_you_repost_image_other
    }

    override fun oneUserStrResource(): Int {
        return R.string.content_message_you_repost_image_one
    }

    /**
     * Advanced through getAndIncrement as each instance is created.
     */
    val legoIndex: Int = ID_PROVIDER.andIncrement

    companion object {
        const val TYPE: Int = 21
    }
}
