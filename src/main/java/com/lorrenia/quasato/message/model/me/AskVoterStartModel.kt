/*
 * Holds a vote-start notice: convertFromMessageBean copies the bean's text and redirect URL, and
 * buildMessageContent puts that text and the timestamp into the vote-start string resource, so
 * conversion has to run before building.
 */
package com.lorrenia.quasato.message.model.me

import android.content.Context
import android.text.SpannableStringBuilder

import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * 投票詢問開始
 */
class AskVoterStartModel() : ImageModel() {

    companion object {
        const val TYPE = 16
    }

    /**
     * Taken from ID_PROVIDER.getAndIncrement() at construction and fixed for the object's life.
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
     * The placeholder names given to build are listed in the order the containers are appended:
     * text, then time.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.normalContainer(content))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_ask_voters_start)
                .build(ctx, "sm_text", "sm_update_time")
    }
}
