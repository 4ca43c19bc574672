/*
 * Builds the text for a like notification on a recording, naming up to two users and counting the
 * rest. convertFromMessageBean copies the users, the recording name and the total count from the
 * bean. buildMessageContent branches on that count into one of three builders. Each builder
 * appends user, count, recording and time containers to a ContentBuilder and lists matching
 * placeholder names in build, in the same order.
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

class NewLikeModel : ImageModel() {
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()
    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * May stay null if the bean has no song name; it goes to songNameContainer unchanged.
     */
    @JvmField
    var recordingName: String? = null
    /**
     * Total number of likers from the bean. It can be larger than userModels and decides which
     * wording is used.
     */
    @JvmField
    var totalUserNum: Int = 0

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
        totalUserNum = messageBean.num
    }

    override val type: Int get() = TYPE

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A count of 0 is empty and 1 names one user. A count of 2 or 3 names two users, each with
        // its own string. Anything else, negatives included, takes the more-than-three path.
        return when (totalUserNum) {
            0 -> {
                EMPTY_CONTENT
            }
            1 -> {
                oneUserContent(ctx)
            }
            2 -> {
                twoOrThreeUserContent(ctx, R.string.content_message_you_new_like_multiply_two)
            }
            3 -> {
                twoOrThreeUserContent(ctx, R.string.content_message_you_new_like_multiply_three_v2)
            }
            else -> moreThanThreeUserContent(ctx)
        }
    }

    /**
     * Shows one user, the recording and the time. With no readable first user, the message is
     * empty.
     */
    private fun oneUserContent(context: Context): SpannableStringBuilder {
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT

        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_new_like)
                .build(context, "sm_user_name", "sm_song_name", "sm_update_time")
    }

    private fun twoOrThreeUserContent(context: Context, r: Int): SpannableStringBuilder {
        val userModelA = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        // Both of the first two users must be readable; otherwise the result is empty even when
        // the count is 2 or 3.
        val userModelB = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT

        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container
                        .userNameContainer(userModelA.userName, userModelA.userId, type))
                .appendBuilder(ContentBuilder.Container
                        .userNameContainer(userModelB.userName, userModelB.userId, type))
                .appendBuilder(ContentBuilder.Container
                        .songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(r)
                .build(context, "sm_userAnameA", "sm_userBnameB", "sm_song_name", "sm_update_time")
    }

    private fun moreThanThreeUserContent(context: Context): SpannableStringBuilder {
        val userModelA = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val userModelB = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT

        // The count is raised to at least 4, and this changes the field itself. For example, 5
        // shows 3 others, and -2 becomes 4 and shows 2 others.
        if (totalUserNum < 4) {
            totalUserNum = 4
        }
        val otherUserNum = totalUserNum - 2

        // Container order is first name, second name, count, song, time, which matches the five
        // placeholder names passed to build.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModelA.userName, userModelA.userId,type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModelB.userName, userModelB.userId,type))
                .appendBuilder(ContentBuilder.Container.numContainer(otherUserNum))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId,type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_new_like_multiply_more_than_three_v2)
                .build(context, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_song_name", "sm_update_time")
    }

    companion object {
        const val TYPE = 2
    }
}
