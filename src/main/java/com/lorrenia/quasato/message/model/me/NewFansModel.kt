/*
 * Builds the text for a single new-follower message from the first user in the bean and the
 * message timestamp, after convertFromMessageBean has filled the fields.
 */
package com.lorrenia.quasato.message.model.me

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class NewFansModel : BaseModel() {

    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Copied from the bean's isFollowed. The text built in buildMessageContent does not depend on
     * it.
     */
    @JvmField
    var isFollow = false

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        isFollow = messageBean.isFollowed
    }

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is named. If there is no readable first user, the message is empty.
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_new_fans)
                .build(ctx, "sm_user_name", "sm_update_time")
    }

    /**
     * Passed into the user-name container so it carries this model's type code.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 1
    }
}
