/*
 * Turns a follow notification into text naming the follower and up to two followed users.
 * Conversion stores the count, the follower list and the followed-object list. buildMessageContent
 * dispatches on the count to one of three private builders. Each builder reads the follower at
 * index 0 and objects at fixed indexes, and returns EMPTY_CONTENT if any required item is missing.
 * Containers are appended in order, and build receives the matching keys in the same order, ending
 * with the timestamp.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

/**
 * 关注消息
 * Type: [TYPE]
 * @property userNum Int?
 * @property userModels List<MessageUserBean>?
 * @property objectModels List<MessageObjectBean>?
 * @property legoIndex Int
 */
class FollowUserModel : BaseModel() {
    companion object {
        /**
         * This is a var with a private setter, so only the companion can change it, and type reads
         * its current value.
         */
        var TYPE: Int = 10003
            private set
    }

    /**
     * The default of 0 is replaced during conversion. A null count from the bean makes
     * buildMessageContent return empty content.
     */
    @JvmField
    var userNum: Int? = 0
    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Holds the followed users. The builders read index 0, and for the two-user and larger
     * branches, index 1 as well.
     */
    @JvmField
    var objectModels: List<MessageObjectBean>? = null
    @JvmField
    val legoIndex: Int = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userNum = messageBean.num
        userModels = messageBean.messageUserBeanList
        objectModels = messageBean.messageObjectBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // This branches on userNum. A count of 1 names one followed user, and 2 names two. A count
        // of 3 names two users and adds a fixed "other user" phrase, and any other non-null count
        // names two users plus a formatted remainder.
        return when (userNum) {
            null -> EMPTY_CONTENT
            1 -> {
                followOneUserContent(ctx)
            }
            2 -> {
                followTwoUserContent(ctx)
            }
            3 -> {
                // With three followed users, two are named and exactly one is left over, so the
                // singular resource is used with no count argument.
                followMoreThanTwoUserContent(ctx, ResourceUtils.getString(R.string.content_message_following_other_user))
            }
            else -> {
                // The two named users are subtracted from the count. For example, a userNum of 5
                // formats the plural string with 3. The !! is needed because userNum is a mutable
                // field.
                val otherUser = ResourceUtils.getString(
                    R.string.content_message_following_other_users, userNum!! - 2
                )
                followMoreThanTwoUserContent(ctx, otherUser)
            }
        }
    }

    private fun followOneUserContent(context: Context): SpannableStringBuilder {
        // Both the follower and the first followed object must exist. If either is missing, one of
        // the two EMPTY_CONTENT returns below is taken.
        val messageUserBean = CollectionUtils.getItemAt(userModels, 0)
        if (messageUserBean != null) {
            val messageObjectBeanA = CollectionUtils.getItemAt(objectModels, 0)
            if (messageObjectBeanA != null) {
                // The followed object is shown through a user-name container using objectName and
                // objectId, under the key sm_userAnameA.
                return ContentBuilder()
                    .appendBuilder(
                        ContentBuilder.Container.userNameContainer(
                            messageUserBean.userName,
                            messageUserBean.userId,
                            type
                        )
                    )
                    .appendBuilder(
                        ContentBuilder.Container.userNameContainer(
                            messageObjectBeanA.objectName,
                            messageObjectBeanA.objectId,
                            type
                        )
                    )
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_following_follow_user)
                    .build(context, "sm_user_name", "sm_userAnameA", "sm_update_time")
            }
            return EMPTY_CONTENT
        }
        return EMPTY_CONTENT
    }

    private fun followTwoUserContent(context: Context): SpannableStringBuilder {
        // This needs the follower and objects 0 and 1. If only one object is present, the result
        // is empty even though the count was 2.
        val messageUserBean = CollectionUtils.getItemAt(userModels, 0)
        if (messageUserBean != null) {
            val messageObjectBeanA = CollectionUtils.getItemAt(objectModels, 0)
            if (messageObjectBeanA != null) {
                // The second object fills the sm_userBnameB slot. Its container is appended after
                // the first object's container to keep the key order.
                val messageObjectBeanB = CollectionUtils.getItemAt(objectModels, 1)
                if (messageObjectBeanB != null) {
                    return ContentBuilder()
                        .appendBuilder(
                            ContentBuilder.Container.userNameContainer(
                                messageUserBean.userName,
                                messageUserBean.userId,
                                type
                            )
                        )
                        .appendBuilder(
                            ContentBuilder.Container.userNameContainer(
                                messageObjectBeanA.objectName,
                                messageObjectBeanA.objectId,
                                type
                            )
                        )
                        .appendBuilder(
                            ContentBuilder.Container.userNameContainer(
                                messageObjectBeanB.objectName,
                                messageObjectBeanB.objectId,
                                type
                            )
                        )
                        .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                        .strRes(R.string.content_message_following_follow_user_multiply_two)
                        .build(context, "sm_user_name", "sm_userAnameA", "sm_userBnameB", "sm_update_time")
                }
                // Each nested check has its own EMPTY_CONTENT return, so every missing item ends
                // the method with the same empty result.
                return EMPTY_CONTENT
            }
            return EMPTY_CONTENT
        }
        return EMPTY_CONTENT
    }

    /**
     * otherUsers is already-formatted text from buildMessageContent. It is appended as a plain
     * container after the two named users.
     */
    private fun followMoreThanTwoUserContent(context: Context, otherUsers: String): SpannableStringBuilder {
        val messageUserBean = CollectionUtils.getItemAt(userModels, 0)
        if (messageUserBean != null) {
            val messageObjectBeanA = CollectionUtils.getItemAt(objectModels, 0)
            if (messageObjectBeanA != null) {
                val messageObjectBeanB = CollectionUtils.getItemAt(objectModels, 1)
                if (messageObjectBeanB != null) {
                    return ContentBuilder()
                        .appendBuilder(
                            ContentBuilder.Container.userNameContainer(
                                messageUserBean.userName,
                                messageUserBean.userId,
                                type
                            )
                        )
                        .appendBuilder(
                            ContentBuilder.Container.userNameContainer(
                                messageObjectBeanA.objectName,
                                messageObjectBeanA.objectId,
                                type
                            )
                        )
                        .appendBuilder(
                            ContentBuilder.Container.userNameContainer(
                                messageObjectBeanB.objectName,
                                messageObjectBeanB.objectId,
                                type
                            )
                        )
                        .appendBuilder(ContentBuilder.Container.normalContainer(otherUsers))
                        .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                        .strRes(R.string.content_message_following_follow_user_multiply_more_than_two)
                        .build(
                            context,
                            "sm_user_name",
                            "sm_userAnameA",
                            "sm_userBnameB",
                            "sm_text",
                            "sm_update_time"
                        )
                }
                return EMPTY_CONTENT
            }
            return EMPTY_CONTENT
        }
        return EMPTY_CONTENT
    }

    /**
     * This returns the companion's TYPE as it stands when read, not a copy taken when the instance
     * was created.
     */
    override val type: Int get() = TYPE
}
