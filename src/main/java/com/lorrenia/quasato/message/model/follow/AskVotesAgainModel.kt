/*
 * Builds the text for a repeated vote request from the first user named in the message bean. After
 * convertFromMessageBean copies the user list, buildMessageContent appends a user-name container
 * and a timestamp container. It then applies the "ask again" string and builds with keys that
 * follow the same order. Without a first user, the result is EMPTY_CONTENT.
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

/**
 * 再次求投票
 * Type: [TYPE]
 * @property userModels List<MessageUserBean>?
 * @property legoIndex Int
 */
class AskVotesAgainModel : ImageModel() {

    /**
     * Message type code returned by type and passed to each container built for this message.
     */
    companion object {
        const val TYPE = 10009
    }

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Taken from ID_PROVIDER and advanced at construction, and never reassigned.
     */
    @JvmField
    val legoIndex: Int = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only index 0 is read, so any further users in the list do not appear in the text.
        val messageUserBean = CollectionUtils.getItemAt(userModels, 0)
        if (messageUserBean != null) {
            return ContentBuilder()
                .appendBuilder(
                    ContentBuilder.Container.userNameContainer(
                        messageUserBean.userName,
                        messageUserBean.userId,
                        type
                    )
                )
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_ask_voters_again)
                .build(ctx, "sm_user_name", "sm_update_time")
        }
        return EMPTY_CONTENT
    }

    override val type: Int get() = TYPE
}
