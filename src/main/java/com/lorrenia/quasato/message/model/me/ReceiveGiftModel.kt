/*
 * Builds the text for a single gift message: one sender, a gift count, a gift name and the
 * timestamp. convertFromMessageBean must run first, because buildMessageContent reads the fields
 * it fills.
 */
package com.lorrenia.quasato.message.model.me

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class ReceiveGiftModel : ImageModel() {
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var giftName = ""
    /**
     * Shown through numContainer under sm_gift_num. For example, 3 gifts gives numContainer(3).
     */
    @JvmField
    var giftNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        giftName = messageBean.giftName
        giftNum = messageBean.giftNum
    }

    override val type: Int get() = TYPE

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first sender is named. If it cannot be read, the message is empty.
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT

        // The count container comes before the name container, matching sm_gift_num before
        // sm_gift_name in build.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(giftNum))
                .appendBuilder(ContentBuilder.Container.normalContainer(giftName))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_received_gift)
                .build(ctx, "sm_user_name", "sm_gift_num", "sm_gift_name","sm_update_time")
    }

    companion object {
        const val TYPE = 15
    }
}
