/*
 * Builds text for messages about one user, or a first user plus a number of others. Conversion
 * reads the user list and total count from the bean. buildMessageContent picks the one-user or
 * many-user template by that count. Only the first list entry is named; everyone else appears as a
 * number.
 */
package com.lorrenia.quasato.message.model.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder

/**
 * 主要用来包含一个人(A)或A且另有(totalUserNum - 1)人的配置
 */
abstract class MultiUserTemplateMessageModel : BaseTweetImageMessageModel() {
    /**对应的用户列表，目前的模板中只用到[0]这一个**/
    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**全部有多少个用户**/
    @JvmField
    var totalUserNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        totalUserNum = messageBean.num.toInt()
    }

    /** 返回配置模板,一个人的情况**/
    abstract fun oneUserStrResource(): Int

    /** 返回配置模板,有两个人或两个以上的情况*/
    abstract fun moreUserStrResource(): Int

    /**
     * Example: a count of 0 or 1 uses oneUserStrResource; 5 uses moreUserStrResource with the
     * number 4; negative counts also go to the else branch.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? = when (totalUserNum) {
        0, 1 -> buildOneUserContent(ctx)
        else -> buildOtherUserContent(ctx)
    }

    private fun buildOneUserContent(context: Context): SpannableStringBuilder? {
        // A missing first user gives the shared empty content even when the count says users
        // exist.
        val user = CollectionUtils.getItemAt(userModels, 0)
        return if (user != null) {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(user.userName, user.userId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(oneUserStrResource())
                    .build(context, "sm_userAnameA", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }

    private fun buildOtherUserContent(context: Context): SpannableStringBuilder? {
        val userA = CollectionUtils.getItemAt(userModels, 0)
        return if (userA != null) {
            // Reached only for negative counts, since 0 and 1 go elsewhere; it raises totalUserNum
            // to 2 in place, e.g. -3 becomes 2 and the text shows 1 other.
            if (totalUserNum < 2) {
                totalUserNum = 2
            }
            // num counts users beyond the named first one: totalUserNum 5 gives 4.
            val num = totalUserNum - 1
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userA.userName, userA.userId, type))
                    .appendBuilder(ContentBuilder.Container.numContainer(num))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(moreUserStrResource())
                    .build(context, "sm_userAnameA", "sm_num", "sm_update_time")
        } else {
            EMPTY_CONTENT
        }
    }
}
