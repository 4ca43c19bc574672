/*
 * Holds a notice that a user liked your comment: convertFromMessageBean keeps the bean's user list
 * and comment text, and buildMessageContent renders the first user's name, the comment and the
 * timestamp through the praised-comment string resource. Without a first user, the whole line is
 * replaced by BaseModel.EMPTY_CONTENT.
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
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * 用戶點讚評論
 */
class CommentPraisedModel() : ImageModel() {

    companion object {
        const val TYPE = 7
    }

    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**
     * Starts as "" and is replaced by the bean's comment on conversion.
     */
    @JvmField
    var commentContent: String? = ""

    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        this.userModels = messageBean.messageUserBeanList
        this.commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is shown, and any further users in the list are ignored. A null
        // result takes the EMPTY_CONTENT branch.
        val userModel = CollectionUtils.getItemAt(userModels, 0)
        return if (userModel != null) {
            // The names passed to build follow the container order: user, comment, time.
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                    .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_comment_be_praised)
                    .build(ctx, "sm_user_name", "sm_comment_content", "sm_update_time")
        } else {
            BaseModel.EMPTY_CONTENT
        }
    }
}
