/*
 * Holds a notice that a friend shared a recording: convertFromMessageBean keeps the bean's user
 * list and song name, and buildMessageContent renders the first user's name, the recording name
 * with its id, and the timestamp through the shared-to-friend string resource. When there is no
 * first user, it returns BaseModel.EMPTY_CONTENT.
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
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * 好友分享作品消息
 */
class FriendShareRecordingModel() : ImageModel() {

    companion object {
        const val TYPE = 13
    }

    @JvmField
    var recordingName: String? = null

    @JvmField
    var userModels: List<MessageUserBean>? = null

    @JvmField
    val legoIndex: Int = ID_PROVIDER.getAndIncrement()

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        this.userModels = messageBean.messageUserBeanList
        this.recordingName = messageBean.songName
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the first user in the list is named, and later users are dropped.
        val userModel = CollectionUtils.getItemAt(userModels, 0)
        return if (userModel != null) {
            ContentBuilder()
                    .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                    .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                    .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                    .strRes(R.string.content_message_you_be_shared_to_friend_v2)
                    .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        } else {
            BaseModel.EMPTY_CONTENT
        }
    }
}
