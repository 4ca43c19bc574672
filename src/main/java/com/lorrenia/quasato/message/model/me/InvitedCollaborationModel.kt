/*
 * Holds a notice that a user invited you to a collaboration: convertFromMessageBean keeps the
 * bean's user list, song name and recording id, and buildMessageContent renders the first user's
 * name, the song name with that id, and the timestamp through the invitation string resource. It
 * extends BaseModel directly and declares recordingId itself.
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

/**
 * 用戶邀請合唱
 */
class InvitedCollaborationModel() : BaseModel() {
    companion object {
        const val TYPE = 3
    }

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    /**
     * This field and recordingId both default to "" and take the bean's song name and recId on
     * conversion.
     */
    @JvmField
    var recordingName: String? = ""

    @JvmField
    var recordingId: String? = ""

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        this.userModels = messageBean.messageUserBeanList
        this.recordingName = messageBean.songName
        this.recordingId = messageBean.recId
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user is named. If getItemAt gives null, BaseModel.EMPTY_CONTENT is
        // returned instead of a partial line.
        val userModel = CollectionUtils.getItemAt(userModels, 0)
        return if (userModel != null) {
            // The names passed to build follow the container order: user, song, time.
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                    .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_invited_collaboration)
                    .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        } else {
            BaseModel.EMPTY_CONTENT
        }
    }
}
