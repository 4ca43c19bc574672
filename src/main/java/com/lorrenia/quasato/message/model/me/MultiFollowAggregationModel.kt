/*
 * Turns an aggregated follow message into display text whose wording depends on how many users
 * followed. convertFromMessageBean copies the user list and the total count from the bean, and
 * buildMessageContent then chooses a builder by that count. A count of 0 or 1 gives empty content,
 * 2 or 3 names two users, and any other count names two users plus a count of the rest. Each
 * builder appends containers to a ContentBuilder and passes placeholder names to build in the same
 * order as those containers.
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

class MultiFollowAggregationModel : BaseModel() {
    /**
     * Takes the next value from the shared ID_PROVIDER counter once, when the instance is created.
     */
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    /**
     * Total follower count as sent in the bean. It can be larger than userModels, and it picks
     * both the wording and the number of others shown.
     */
    @JvmField
    var totalUserNum = 0
    @JvmField
    var userModels: List<MessageUserBean>? = null

    /**
     * Must run before buildMessageContent, which reads both fields set here. The super call fills
     * inherited state such as timestamp.
     */
    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        totalUserNum = messageBean.num
    }

    override val type: Int get() = TYPE

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Negative counts match no listed case, so they fall through to the else branch.
        return when (totalUserNum) {
            0, 1 -> {
                EMPTY_CONTENT
            }
            2 -> {
                buildTwoUserContent(ctx, R.string.content_message_you_following_aggregation_two)
            }
            // With three followers still only two names are shown; only the string resource
            // differs from the two-follower case.
            3 -> {
                buildTwoUserContent(ctx, R.string.content_message_you_following_aggregation_three)
            }
            else -> buildMoreThanThreeUserContent(ctx)
        }
    }

    private fun buildTwoUserContent(context: Context, r: Int): SpannableStringBuilder {
        // If the list has fewer than two readable users, the message is empty whatever
        // totalUserNum says.
        val userModelA = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val userModelB = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container
                        .userNameContainer(userModelA.userName, userModelA.userId, type))
                .appendBuilder(ContentBuilder.Container
                        .userNameContainer(userModelB.userName, userModelB.userId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(r)
                .build(context, "sm_userAnameA", "sm_userBnameB", "sm_update_time")
    }


    private fun buildMoreThanThreeUserContent(context: Context): SpannableStringBuilder {
        val userModelA = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val userModelB = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        // The count is raised to at least 4, so at least 2 others are shown. This writes back to
        // the field, so later reads see the raised value.
        if (totalUserNum < 4) {
            totalUserNum = 4
        }
        // For example, a count of 7 shows 5 others, and a count of -1 becomes 4 and shows 2
        // others.
        val otherUserNum = totalUserNum - 2

        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModelA.userName, userModelA.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModelB.userName, userModelB.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(otherUserNum))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_following_aggregation)
                .build(context, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_update_time")
    }

    companion object {
        /**
         * Returned by type and passed into every user-name container built here.
         */
        const val TYPE = 20
    }
}
