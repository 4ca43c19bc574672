/*
 * Builds the display text for a collaboration posted on a recording, naming two users and the
 * song. convertFromMessageBean stores the users and the song name. buildMessageContent places user
 * 0, the song, user 1 and the timestamp into the collaboration string.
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

class PostCollaborationModel : ImageModel() {
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingName: String = ""
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    /**
     * Only the users and the song name are set here; the recordingId and timestamp used later come
     * from inherited state.
     */
    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        recordingName = messageBean.getSongName()
    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // Both users are required; a null from either lookup returns EMPTY_CONTENT.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val user1 = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        // Here the song sits between the two users, and the key list passed to build follows that
        // order, so sm_song_name is second and sm_userAnameA third.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(user1.userName, user1.userId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_new_collaboration)
                .build(ctx, "sm_user_name",
                        "sm_song_name", "sm_userAnameA",
                        "sm_update_time")
    }

    companion object {
        const val TYPE = 10007
    }


}
