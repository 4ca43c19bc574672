/*
 * Builds the display text for praise on recording comments, choosing between single-comment and
 * multi-comment wording. convertFromMessageBean stores the count, users, song name and comment
 * text. buildMessageContent uses the count to pick praiseOneComment or praiseMultiComments, and
 * each of these reads the stored fields.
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

class PraiseRecordCommentModel : ImageModel() {
    @JvmField
    var commentNum: Int? = 0
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingName: String = ""
    @JvmField
    var commentContent: String = ""
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        commentNum = messageBean.getNum()
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.getSongName()
        commentContent = messageBean.getComment()

    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // A null count yields EMPTY_CONTENT before any user is looked up.
        if (commentNum == null) return EMPTY_CONTENT
        // Only exactly 1 takes the single-comment text; every other value, including 0 and
        // negatives, takes the multi path. For example, a count of 3 renders as the first user, 3,
        // the song and the time.
        if (commentNum == 1) {
            return praiseOneComment(ctx)
        } else {
            return praiseMultiComments(ctx)
        }
    }

    private fun praiseOneComment(context: Context): SpannableStringBuilder {
        // The single-comment text needs two users; if either is missing, EMPTY_CONTENT is
        // returned.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val user1 = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(user1.userName, user1.userId, type))
                .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_praise_comment)
                .build(context, "sm_user_name",
                        "sm_userAnameA", "sm_comment_content",
                        "sm_update_time")
    }

    private fun praiseMultiComments(context: Context): SpannableStringBuilder {
        // Only one user is needed here, and the comment text is not used; the song name with
        // recordingId takes its place.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(commentNum))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_praise_multi_comment)
                .build(context, "sm_user_name",
                        "sm_num", "sm_song_name",
                        "sm_update_time")
    }

    companion object {
        const val TYPE = 10006
    }


}
