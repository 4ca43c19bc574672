/*
 * Builds the display text for a gift message, shown as one user and a count of object ids.
 * convertFromMessageBean records the size of the bean's object id list, along with its gift, user
 * and object lists. buildMessageContent renders the first user, that number and the timestamp into
 * the multi-cover gift string.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class MultiGiftModel : BaseModel() {
    @JvmField
    var coverNum: Int? = 0
    @JvmField
    var giftInfoModels: List<MessageGiftBean>? = null
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingInfoModels: List<MessageObjectBean>? = null
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // Example: a bean carrying three object ids gives coverNum 3, which is then shown through
        // sm_num.
        coverNum = messageBean.getObjectIds()?.size
        giftInfoModels = messageBean.getGiftList()
        userModels = messageBean.messageUserBeanList
        recordingInfoModels = messageBean.messageObjectBeanList
    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // Without a first user the method returns EMPTY_CONTENT, and the count is never shown.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        return ContentBuilder().appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(coverNum))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_gift_multi_cover)
                .build(ctx, "sm_user_name",
                        "sm_num", "sm_update_time")
    }


    companion object {
        const val TYPE = 10010
    }


}
