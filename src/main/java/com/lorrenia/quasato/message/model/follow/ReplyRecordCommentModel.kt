/*
 * Builds the styled text for a single reply to a comment on a recording, naming two users plus the
 * comment and the time. convertFromMessageBean fills the user list and comment after the base
 * conversion, and buildMessageContent then reads them; the four containers line up, by order, with
 * the four keys passed to build.
 */
package com.lorrenia.quasato.message.model.follow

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
 *
回复评论  Comment Song   10005
 */
class ReplyRecordCommentModel : ImageModel() {

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Reads and advances the shared BaseModel.ID_PROVIDER once per instance.
     */
    @JvmField
    val legoIndex = BaseModel.ID_PROVIDER.getAndIncrement()
    @JvmField
    var commentContent: String? = null

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Entries at both index 0 and index 1 must exist, or the result is EMPTY_CONTENT;
        // commentContent itself may still be null here.
        val userAModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val userBModel = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userAModel.userName, userAModel.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userBModel.userName, userBModel.userId, type))
                .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_reply_comment)
                .build(ctx,
                        "sm_user_name",
                        "sm_userAnameA",
                        "sm_comment_content",
                        "sm_update_time")
    }

    /**
     * Type code 10005, also passed to both name containers.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10005
    }
}
