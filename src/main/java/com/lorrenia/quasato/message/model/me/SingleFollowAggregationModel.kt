/*
 * Builds the new-follower line for one user. convertFromMessageBean copies the user list and the
 * follow flag. buildMessageContent later fills the content_message_you_new_fans template with the
 * first user's name and the timestamp.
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

/**
 * 单一聚合关注
 */
class SingleFollowAggregationModel : BaseModel() {

    override val type: Int
        get() = TYPE

    /**
     * Set from isFollowed() on conversion; buildMessageContent ignores it.
     */
    var isFollow: Boolean = false

    var userModels: List<MessageUserBean>? = null

    /**
     * getAndIncrement hands this instance the current value and advances ID_PROVIDER for the next
     * one.
     */
    val legoIndex: Int = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        isFollow = messageBean.isFollowed()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is named. When getItemAt yields null the result is EMPTY_CONTENT
        // rather than a template with an unfilled name.
        return CollectionUtils.getItemAt(userModels, 0)?.let {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(it.userName, it.userId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_new_fans)
                    .build(ctx, "sm_user_name", "sm_update_time")
        } ?: EMPTY_CONTENT
    }

    companion object {
        const val TYPE: Int = 20
    }
}
