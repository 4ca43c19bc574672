/*
 * Turns a reply-comment message bean into a styled line of text, choosing one of two string
 * templates by reply count. convertFromMessageBean must run first to fill the fields that
 * buildMessageContent later reads; the containers appended to ContentBuilder line up, by order,
 * with the key strings passed to build.
 */
package com.lorrenia.quasato.message.model.follow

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
 *
 * 回复评论(聚合)
 */
class ReplyCommentAggregationModel : ImageModel() {
    /**
     * Each construction reads and advances the shared BaseModel.ID_PROVIDER, fixing one value per
     * instance.
     */
    @JvmField
    val legoIndex = BaseModel.ID_PROVIDER.getAndIncrement()
    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Defaults to 0, not null, so a model that was never converted takes the aggregated branch of
     * buildMessageContent.
     */
    @JvmField
    var commentNum: Int? = 0
    @JvmField
    var recordingName: String? = ""
    @JvmField
    var commentContent: String? = ""

    /**
     * Super runs first, then the bean's count, users, song name and comment are copied as they
     * are, nulls included.
     */
    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        commentNum = messageBean.num
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
        commentContent = messageBean.comment
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Null yields empty content, exactly 1 yields the two-user reply template, and any other
        // value, including 0 and 2, yields the aggregated one; commentNum 5 shows the first user,
        // 5, the song and the time.
        return when (commentNum) {
            null -> BaseModel.EMPTY_CONTENT
            1 -> buildOneCommentContent(ctx)
            else -> buildMoreThanTwoCommentContent(ctx)
        }
    }

    private fun buildOneCommentContent(context: Context): SpannableStringBuilder {
        // Users at both index 0 and index 1 are required; if either is missing the whole message
        // becomes EMPTY_CONTENT.
        val userAModel = CollectionUtils.getItemAt(userModels, 0) ?: return BaseModel.EMPTY_CONTENT
        val userBModel = CollectionUtils.getItemAt(userModels, 1) ?: return BaseModel.EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userAModel.userName, userAModel.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(userBModel.userName, userBModel.userId, type))
                .appendBuilder(ContentBuilder.Container.commentContainer(commentContent))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_reply_comment)
                .build(context,
                        "sm_user_name",
                        "sm_userAnameA",
                        "sm_comment_content",
                        "sm_update_time"
                )
    }

    private fun buildMoreThanTwoCommentContent(context: Context): SpannableStringBuilder {
        // Only the first user is named here; recordingId is inherited and paired with the song
        // name.
        val userAModel = CollectionUtils.getItemAt(userModels, 0) ?: return BaseModel.EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userAModel.userName, userAModel.userId, type))
                .appendBuilder(ContentBuilder.Container.numContainer(commentNum))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_reply_comment_aggregation_v2)
                .build(context,
                        "sm_user_name",
                        "sm_num",
                        "sm_song_name",
                        "sm_update_time"
                )
    }


    /**
     * TYPE is also handed to each name and song container.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10015
    }

}
