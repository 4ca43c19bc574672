/*
 * Builds the friend-recommendation line for one user. convertFromMessageBean copies the user list
 * and the follow flag. buildMessageContent later fills the
 * content_message_you_recommend_pymk_follow_v2 template with the first user's name and the
 * timestamp.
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
 * 推荐our friends
 */
class RecommendPymkModel : BaseModel() {

    override val type: Int
        get() = TYPE

    /**
     * Taken from isFollowed() during conversion; buildMessageContent does not read it.
     */
    var isFollow: Boolean = false

    var userModels: List<MessageUserBean>? = null

    /**
     * Read through getAndIncrement when the instance is created, which also advances ID_PROVIDER
     * for the next instance.
     */
    val legoIndex: Int = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        isFollow = messageBean.isFollowed()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is named; when getItemAt yields null the elvis returns EMPTY_CONTENT
        // instead of a partial sentence.
        return CollectionUtils.getItemAt(userModels, 0)?.let {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(it.userName, it.userId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_recommend_pymk_follow_v2)
                    .build(ctx, "sm_user_name", "sm_update_time")
        } ?: EMPTY_CONTENT
    }

    companion object {
        const val TYPE: Int = 10
    }


}
