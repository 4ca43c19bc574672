/*
 * Builds the display text announcing that a user posted a new recording. After the base
 * conversion, convertFromMessageBean stores the users and the song name. buildMessageContent
 * combines the first user, the song name with the inherited recordingId, and the timestamp into
 * the new-record string.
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

class NewRecordModel : ImageModel() {
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingName: String = ""
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // recordingId and timestamp are not set in this class; buildMessageContent reads them from
        // inherited state.
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.getSongName()
    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // Only user 0 is read; if getItemAt returns null for it, EMPTY_CONTENT is returned.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        // Containers follow the same order as the keys: user, song, timestamp.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_new_record)
                .build(ctx, "sm_user_name",
                        "sm_song_name", "sm_update_time")
    }


    companion object {
        var TYPE = 10001
            private set
    }
}
