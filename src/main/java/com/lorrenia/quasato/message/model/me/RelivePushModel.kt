/*
 * Builds the "one push lit up two people" line for an image message. Conversion stores the user
 * list and a count from getNum(). buildMessageContent fills the content_message_you_relive_push_v2
 * template with the first two users' names, that count and the timestamp.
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
 * 一条推流点亮了两个人
 */
class RelivePushModel : ImageModel() {

    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    val legoIndex: Int = ID_PROVIDER.andIncrement

    /**
     * Copied from getNum() and shown through numContainer unchanged, with no clamping, so 0 or a
     * negative value is displayed as it is.
     */
    var coverNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        coverNum = messageBean.getNum()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Both of the first two users are needed; a list that yields no first or no second user
        // gives EMPTY_CONTENT.
        val firstUserModel = CollectionUtils.getItemAt(userModels, 0)
                ?: return EMPTY_CONTENT
        val secondUserModel = CollectionUtils.getItemAt(userModels, 1)
                ?: return EMPTY_CONTENT
        // The first user goes with the sm_user_name key and the second with sm_userAnameA,
        // following the order in which the containers are appended.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(firstUserModel.userName, firstUserModel.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(secondUserModel.userName, secondUserModel.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(coverNum))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_relive_push_v2)
                .build(ctx, "sm_user_name", "sm_userAnameA", "sm_num", "sm_update_time")
    }

    companion object {
        const val TYPE: Int = 11
    }

}
