/*
 * Builds comment-style message text on top of the avatar, timestamp, redirect URL and cover set by
 * its parents. Conversion also takes the user list and comment from the bean. buildMessageContent
 * then fills the subclass's string template with the first user's name, the comment after hashtag
 * handling and the update time.
 */
package com.lorrenia.quasato.message.model.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder

/**
 * 主要用来包含一段配置类似Comment的Message配置，可能会参杂HashTag
 */
abstract class CommentTemplateMessageModel : BaseTweetImageMessageModel() {
    /**对应的用户列表，目前的模板中只用到[0]这一个**/
    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**配置的评论**/
    @JvmField
    var comment: String? = null

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        comment = messageBean.comment
    }

    /** 返回配置模板**/
    abstract fun commentStrResource(): Int

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // Only the first user is read; when none is found the shared empty content is returned,
        // whatever the comment holds.
        val user = CollectionUtils.getItemAt(userModels, 0)
        return if (user != null) {
            // Containers are appended in the same order as the placeholder names given to build:
            // user name, comment, update time; toString keeps only the text of the
            // hashtag-processed comment.
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(user.userName, user.userId, type))
                    .appendBuilder(ContentBuilder.Container.commentContainer(HashTagHelper.buildTagText(comment, ctx).toString()))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(commentStrResource())
                    .build(ctx, "sm_userAnameA", "sm_comment_content", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }
}
