/*
 * Holds a notice that a friend mentioned you: convertFromMessageBean keeps the bean's context
 * type, user list and text, and buildMessageContent picks a string resource from the context type.
 * buildContent then renders the first user's name, the text and the timestamp with that resource.
 * With no first user, the result is BaseModel.EMPTY_CONTENT whatever the context type.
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
 * 好友在評論或者個人中提及
 */
class MentionedByFriendModel() : ImageModel() {
    companion object {
        const val TYPE = 14
    }

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    /**
     * Defaults to "cover", which selects the same resource as any unmatched value.
     */
    @JvmField
    var contextType: String = "cover"

    @JvmField
    var text: String = ""

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        this.contextType = messageBean.contextType
        this.userModels = messageBean.messageUserBeanList
        this.text = messageBean.text
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Matching is exact. "profile" selects the profile string, while "Profile" or an unknown
        // value such as "reply" falls to else and gets the cover string.
        val resId: Int = when (this.contextType) {
            "cover" -> R.string.content_message_following_type_call_8061200
            "comment" -> R.string.content_message_following_type_call_comment
            "profile" -> R.string.content_message_following_type_call_profile
            else -> R.string.content_message_following_type_call_8061200
        }

        return buildContent(ctx, resId)
    }

    /**
     * Shared by every context type: only resId varies, while the placeholder names stay the same
     * (user, text, time).
     */
    private fun buildContent(context: Context, resId: Int): SpannableStringBuilder {
        val userModel = CollectionUtils.getItemAt(userModels, 0)
        return if (userModel != null) {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                    .appendBuilder(ContentBuilder.Container.normalContainer(text))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(resId)
                    .build(context, "sm_user_name", "sm_text", "sm_update_time")
        } else {
            BaseModel.EMPTY_CONTENT
        }
    }
}
