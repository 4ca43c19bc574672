/*
 * Renders a free-gift system notice from a message bean. convertFromMessageBean copies the current
 * and total gift counts, and buildMessageContent fills them and the timestamp into one string
 * resource.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class FreeGiftModel : BaseModel() {

    /**
     * Drawn with getAndIncrement on ID_PROVIDER as each instance is constructed.
     */
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()
    var currentGiftNum = 0
    var totalGiftNum = 0
    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        messageBean.let {
            currentGiftNum = it.giftNum
            totalGiftNum = it.num
        }
    }

    /**
     * Containers are appended in the same order as their keys in build: sm_gift_num gets
     * currentGiftNum, sm_num gets totalGiftNum and sm_update_time gets the timestamp.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return ContentBuilder()
            .appendBuilder(ContentBuilder.Container.numContainer(currentGiftNum))
            .appendBuilder(ContentBuilder.Container.numContainer(totalGiftNum))
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_me_free_gift)
            .build(ctx, "sm_gift_num", "sm_num", "sm_update_time")
    }

    companion object {
        const val TYPE = 106
    }
}
