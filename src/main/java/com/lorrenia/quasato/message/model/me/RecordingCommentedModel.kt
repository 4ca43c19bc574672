/*
 * Builds the "your recording was commented" line for an image message. Conversion stores the user
 * list and the comment text. buildMessageContent fills the content_message_you_be_commented
 * template with the first user's name, the comment and the timestamp.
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

/**
 * 录音评论图片
 */
class RecordingCommentedModel : ImageModel() {

    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    val legoIndex: Int = ID_PROVIDER.andIncrement

    /**
     * Starts as an empty string, but getComment() may replace it with null, which is then passed
     * to commentContainer as it is.
     */
    var commentContent: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.getComment()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The containers are appended in the same order as the keys given to build: user name,
        // comment, update time. Without a first user the result is EMPTY_CONTENT.
        return CollectionUtils.getItemAt(userModels, 0)?.let {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(it.userName, it.userId, type))
                    .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_be_commented)
                    .build(ctx, "sm_user_name", "sm_comment_content", "sm_update_time")
        } ?: EMPTY_CONTENT
    }

    companion object {
        const val TYPE: Int = 5
    }
}
