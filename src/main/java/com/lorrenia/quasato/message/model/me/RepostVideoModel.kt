/*
 * Gives MultiUserTemplateMessageModel the type code 22 and the one-user and more-user string
 * resources for video reposts; conversion and text building are inherited.
 */
package com.lorrenia.quasato.message.model.me

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.base.MultiUserTemplateMessageModel

/**
 * 转发视频
 */
class RepostVideoModel : MultiUserTemplateMessageModel() {
    override val type: Int
        get() = TYPE

    override fun moreUserStrResource(): Int {
        return R.string.content_message_you_repost_video_other
    }

    override fun oneUserStrResource(): Int {
        return R.string.content_message_you_repost_video_one
    }

    /**
     * Read via getAndIncrement at construction, which moves ID_PROVIDER on.
     */
    val legoIndex: Int = ID_PROVIDER.andIncrement

    companion object {
        const val TYPE: Int = 22
    }
}
