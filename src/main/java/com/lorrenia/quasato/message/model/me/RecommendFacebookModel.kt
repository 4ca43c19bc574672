/*
 * Builds the text for a recommendation message that names a recommended account and a user.
 * convertFromMessageBean copies both lists from the bean. buildMessageContent needs a readable
 * first item in each list and returns empty content otherwise.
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

class RecommendFacebookModel : BaseModel() {

    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Recommended accounts from the bean's messageObjectBeanList; only the first one's objectName
     * is used.
     */
    @JvmField
    var recommendUserModels: List<MessageObjectBean>? = null
    @JvmField
    var isFollow = false

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recommendUserModels = messageBean.messageObjectBeanList
    }

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        // Both lookups must succeed. A missing item in either list gives empty content.
        val recommendUserModel = CollectionUtils.getItemAt(recommendUserModels, 0) ?: return EMPTY_CONTENT

        // The recommended account fills the first name slot and the user the second, then the
        // timestamp follows.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(recommendUserModel.objectName, "", type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_recommend_facebook_follow)
                .build(ctx, "sm_userAnameA", "sm_userBnameB", "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 9
    }
}
