/*
 * Builds the text for a follow recommendation that names two recommended accounts and one user.
 * convertFromMessageBean copies both lists and the follow flag from the bean. buildMessageContent
 * reads the first two recommended accounts and the first user, and returns empty content if any of
 * them is missing.
 */
package com.lorrenia.quasato.message.model.me

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class RecommendFollowModel : BaseModel() {
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recommendUserModels: List<MessageObjectBean>? = null
    /**
     * Copied from the bean's isFollowed. The text built here does not depend on it.
     */
    @JvmField
    var isFollow: Boolean = false

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recommendUserModels = messageBean.messageObjectBeanList
        isFollow = messageBean.isFollowed
    }

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Needs at least two recommended accounts and one user. The three checks run in order, and
        // the first one that fails returns empty content.
        val recommendUserAModel = CollectionUtils.getItemAt(recommendUserModels, 0) ?: return EMPTY_CONTENT
        val recommendUserBModel = CollectionUtils.getItemAt(recommendUserModels, 1) ?: return EMPTY_CONTENT
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT

        // Both recommended accounts go in with their own objectId, followed by the user and then
        // the time. This matches the order sm_userAnameA, sm_userBnameB, sm_userCnameC,
        // sm_update_time.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(recommendUserAModel.objectName, recommendUserAModel.objectId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(recommendUserBModel.objectName, recommendUserBModel.objectId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_recommend_follow)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_userCnameC", "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        /**
         * Returned by type and passed into all three user-name containers.
         */
        const val TYPE = 8
    }
}
