/*
 * Builds the display text for a message naming two users and a liked recording.
 * convertFromMessageBean copies the users, song name and object list out of the bean, and takes
 * the cover and id from the first object. buildMessageContent only reads those stored fields, so
 * it must run after the conversion.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageObjectBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class LikeRecordImageModel : ImageModel() {
    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingName: String = ""
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()
    @JvmField
    var objectList: List<MessageObjectBean>? = null

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingName = messageBean.getSongName()
        userModels = messageBean.messageUserBeanList
        this.objectList = messageBean.messageObjectBeanList
        // Assigned after super, so the first object's picture and id take effect here; if
        // getItemAt returns null for index 0, both become null.
        recordingCover = CollectionUtils.getItemAt(objectList, 0)?.objectPic
        recordingId = CollectionUtils.getItemAt(objectList, 0)?.objectId
    }

    override val type: Int get() = TYPE

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // If either user lookup returns null, the method short-circuits to EMPTY_CONTENT rather
        // than building a partly filled string.
        val user0 = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        val user1 = CollectionUtils.getItemAt(userModels, 1) ?: return EMPTY_CONTENT
        // Containers are appended in the same order as the placeholder keys given to build: first
        // user, second user, song, timestamp.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(user0.userName, user0.userId, type))
                .appendBuilder(ContentBuilder.Container.userNameContainer(user1.userName, user1.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_like_record)
                .build(ctx, "sm_user_name",
                        "sm_userAnameA", "sm_song_name",
                        "sm_update_time")
    }

    companion object {
        var TYPE = 10002
            private set
    }
}
