/*
 * Builds the styled text announcing that a user reposted a recording: the first user's name, the
 * song name linked by the inherited recordingId, and the time. convertFromMessageBean must run
 * before buildMessageContent so the user list and song name are set; the three containers line up,
 * by order, with the three keys passed to build.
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
 * 有人转发了好唱 10011
 */
class RepostRecordModel : ImageModel() {
    @JvmField
    val legoIndex = BaseModel.ID_PROVIDER.getAndIncrement()
    @JvmField
    var recordingName: String? = ""
    @JvmField
    var userModels: List<MessageUserBean>? = null
    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.songName
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only index 0 is read; when no user sits there the result is EMPTY_CONTENT, and any
        // further users are ignored.
        val userAModel = CollectionUtils.getItemAt(userModels, 0) ?: return BaseModel.EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userAModel.userName, userAModel.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_messge_following_repost_recording)
                .build(ctx, "sm_user_name",
                        "sm_song_name",
                        "sm_update_time")
    }

    /**
     * Type code 10011, also given to the name and song containers.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10011
    }
}
