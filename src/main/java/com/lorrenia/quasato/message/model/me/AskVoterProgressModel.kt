/*
 * Holds a vote-progress notice: convertFromMessageBean copies the bean's text and redirect URL,
 * and buildMessageContent fills the progress string resource with that text and the timestamp, so
 * conversion must come first.
 */
package com.lorrenia.quasato.message.model.me

import android.content.Context
import android.text.SpannableStringBuilder

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * 投票詢問進度
 */
class AskVoterProgressModel() : ImageModel() {

    companion object {
        const val TYPE = 17
    }

    /**
     * Read once from ID_PROVIDER.getAndIncrement() when the object is built and never reassigned.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    @JvmField
    var content: String = ""
    @JvmField
    var actionUrl: String = ""

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        this.content = messageBean.text
        actionUrl = messageBean.redirectUrl
    }

    /**
     * The names passed to build follow the order of the appended containers, text then time, so
     * keep both in step when editing.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.normalContainer(content))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_ask_voters_progress)
                .build(ctx, "sm_text", "sm_update_time")
    }
}
