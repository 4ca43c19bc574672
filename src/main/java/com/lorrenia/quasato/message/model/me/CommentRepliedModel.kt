/*
 * Holds a notice that a user replied to your comment: convertFromMessageBean keeps the bean's user
 * list and comment, and buildMessageContent renders the first user's name, that comment and the
 * timestamp through the replied-comment string resource. When no first user exists, it falls back
 * to BaseModel.EMPTY_CONTENT.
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
 * 用戶回覆評論
 */
class CommentRepliedModel() : ImageModel() {

    companion object {
        const val TYPE = 6
    }

    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**
     * Holds the empty string until conversion, then whatever the bean's comment holds.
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
        // Only index 0 is read, so a reply from several users names just the first one. A null
        // here selects the EMPTY_CONTENT branch.
        val userModel = CollectionUtils.getItemAt(userModels, 0)
        return if (userModel != null) {
            // The names passed to build match the container order: user, comment, time.
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                    .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_replied_comment)
                    .build(ctx, "sm_user_name", "sm_comment_content", "sm_update_time")
        } else {
            BaseModel.EMPTY_CONTENT
        }
    }
}
