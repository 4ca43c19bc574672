/*
 * Builds the styled text for this invitation message, naming the first user, the song and the
 * time. Unlike the image-based models it extends BaseModel and keeps its own recordingId, filled
 * from the bean's recId during convertFromMessageBean, which must run before buildMessageContent.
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

/**
 *
一键合唱邀请 10012
 */
class StarCollabModel : BaseModel() {

    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var recordingId: String? = ""
    @JvmField
    var recordingName: String? = ""
    /**
     * andIncrement is Kotlin property syntax for getAndIncrement, so each instance takes and
     * advances the shared counter as the other models do.
     */
    @JvmField
    val legoIndex = BaseModel.ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingId = messageBean.recId
        recordingName = messageBean.songName
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Only the user at index 0 is needed; without one the result is EMPTY_CONTENT.
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return BaseModel.EMPTY_CONTENT
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(recordingName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_invite_collaboration)
                .build(ctx,
                        "sm_user_name",
                        "sm_song_name",
                        "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 10012
    }
}
