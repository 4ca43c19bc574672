/*
 * Builds the display text for a comment posted on a recording, naming two users and quoting the
 * comment. convertFromMessageBean stores the user list and the comment text. buildMessageContent
 * renders user 0, user 1, the comment and the timestamp through the new-comment string.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class PostRecordCommentModel : ImageModel() {
    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Null until conversion, and stays null if getComment() returns null; it is passed to
     * commentContainer as is.
     */
    @JvmField
    var commentContent: String? = null
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        commentContent = messageBean.getComment()
    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        // At least two users are needed; if getItemAt returns null for either index, EMPTY_CONTENT
        // is returned.
        val user1 = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        // Container order mirrors the keys: sm_user_name, sm_userAnameA, sm_comment_content,
        // sm_update_time.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(user1.userName, user1.userId, type))
                .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_new_comment_v2)
                .build(ctx, "sm_user_name",
                        "sm_userAnameA", "sm_comment_content",
                        "sm_update_time")
    }

    companion object {
        const val TYPE = 10004
    }


}
