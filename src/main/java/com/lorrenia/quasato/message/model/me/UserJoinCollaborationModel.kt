/*
 * Builds the "a user joined your collaboration" line for an image message. Conversion stores the
 * user list and the song name. buildMessageContent fills the
 * content_message_you_user_join_collaboration template with the first user's name, the song name
 * with recordingId, and the timestamp.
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
 * 用户加入合唱图片
 */
class UserJoinCollaborationModel : ImageModel() {
    override val type: Int
        get() = TYPE

    var userModels: List<MessageUserBean>? = null

    val legoIndex: Int = ID_PROVIDER.andIncrement

    /**
     * Conversion always stores a non-null value here, because a null song name is turned into an
     * empty string.
     */
    var recordingName: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        val songName = messageBean.getSongName()
        // Unlike the other song-name fields, a null from getSongName() is mapped to an empty
        // string before it is stored.
        recordingName = songName ?: ""
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // With no first user the elvis returns EMPTY_CONTENT; otherwise the keys match the
        // containers in order: user name, song name, update time.
        return CollectionUtils.getItemAt(userModels, 0)?.let {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(it.userName, it.userId, type))
                    .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_user_join_collaboration)
                    .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        } ?: EMPTY_CONTENT
    }

    companion object {
        const val TYPE: Int = 19
    }
}
