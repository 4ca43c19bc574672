/*
 * Builds the "your recording was reposted" line and picks its wording by how many users reposted.
 * convertFromMessageBean stores the user list, a total count from getNum() and the song name.
 * buildMessageContent then sends that count to one of three private builders, each of which
 * appends user, song-name and timestamp containers and fills a string template. The count and the
 * list are separate values, so a builder returns EMPTY_CONTENT when the users it names are not in
 * the list.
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
 * 录音被转发图片
 */
class RecordingSharedModel : ImageModel() {

    override val type: Int
        get() = TYPE

    /**
     * This is the reported user count, not the list size; a count of 5 may arrive with only two
     * users in userModels, which is all the multi-user wording reads.
     */
    var totalUserNum: Int = 0

    var userModels: List<MessageUserBean>? = null

    val legoIndex: Int = ID_PROVIDER.andIncrement

    var recordingName: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        totalUserNum = messageBean.getNum()
        recordingName = messageBean.getSongName()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // 0 gives no text and 1 names one user. 2 and 3 name two users with different templates.
        // Any other value, negative ones included, uses the more-than-three wording.
        return when (totalUserNum) {
            0 -> EMPTY_CONTENT
            1 -> oneUserShareContent(ctx)
            2 -> twoOrThreeUserShareContent(ctx, R.string.content_message_you_type_be_reposted_multiply_two)
            3 -> twoOrThreeUserShareContent(ctx, R.string.content_message_you_type_be_reposted_multiply_three)
            else -> moreThanThreeUserShareContent(ctx)
        }
    }

    /**
     * 有两个或者三个人转发的时候的文案
     */
    private fun twoOrThreeUserShareContent(context: Context, strRes: Int): SpannableStringBuilder {
        // Both of the first two users are required; if either is missing the whole message is
        // EMPTY_CONTENT. For a count of 3 the third user is never named.
        val firstUserModel = CollectionUtils.getItemAt(userModels, 0)
                ?: return EMPTY_CONTENT
        val secondUserModel = CollectionUtils.getItemAt(userModels, 1)
                ?: return EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(firstUserModel.userName, firstUserModel.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(secondUserModel.userName, secondUserModel.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(strRes)
                .build(context, "sm_userAnameA", "sm_userBnameB", "sm_song_name", "sm_update_time")
    }

    /**
     * 有>3个人转发了
     */
    private fun moreThanThreeUserShareContent(context: Context): SpannableStringBuilder {
        val firstUserModel = CollectionUtils.getItemAt(userModels, 0)
                ?: return EMPTY_CONTENT
        val secondUserModel = CollectionUtils.getItemAt(userModels, 1)
                ?: return EMPTY_CONTENT
        // Negative counts reach this builder through the else branch and are raised to 4 here;
        // because this writes the field, later calls also see 4.
        if (totalUserNum < 4) {
            totalUserNum = 4
        }
        // The two named users are subtracted from the total: a count of 7 shows 5 others, and a
        // raised count of 4 shows 2.
        val otherUserNum = totalUserNum - 2
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(firstUserModel.userName, firstUserModel.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(secondUserModel.userName, secondUserModel.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(otherUserNum))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_type_be_reposted_multiply_more_than_three)
                .build(context, "sm_userAnameA", "sm_userBnameB", "sm_num", "sm_song_name", "sm_update_time")
    }

    /**
     * 只有一个人转发了
     */
    private fun oneUserShareContent(context: Context): SpannableStringBuilder {
        return CollectionUtils.getItemAt(userModels, 0)?.let {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(it.userName, it.userId, type))
                    .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_type_be_reposted)
                    .build(context, "sm_user_name", "sm_song_name", "sm_update_time")
        } ?: EMPTY_CONTENT
    }

    companion object {
        const val TYPE: Int = 4
    }

}
