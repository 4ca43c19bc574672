/*
 * Produces the "entered best solo" text, which names both a user and a recording.
 * convertFromMessageBean stores the song name and the user list after the base conversion.
 * buildMessageContent appends three containers in a fixed order (user name, song name, timestamp)
 * and passes the three matching keys in that same order to build. If there is no first user,
 * neither name is rendered and EMPTY_CONTENT comes back.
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

/**
 * 入围最佳Solo
 * Type: [TYPE]
 * @property userModels List<MessageUserBean>?
 * @property recordingName String
 * @property legoIndex Int
 */
class EnterBestSoloModel : ImageModel() {

    /**
     * Message type code returned by type and passed to each container built for this message.
     */
    companion object {
        const val TYPE = 10013
    }

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Starts empty and is overwritten from songName during conversion.
     */
    @JvmField
    var recordingName: String = ""
    @JvmField
    val legoIndex: Int = ID_PROVIDER.andIncrement

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // The base conversion runs first, so recordingId, which the song container reads later,
        // comes from the inherited state rather than from this method.
        recordingName = messageBean.songName
        userModels = messageBean.messageUserBeanList
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val messageUserBean = CollectionUtils.getItemAt(userModels, 0)
        if (messageUserBean != null) {
            // The user container must stay first and the song container second, because the keys
            // passed to build follow the order in which containers are appended.
            return ContentBuilder()
                .appendBuilder(
                    ContentBuilder.Container.userNameContainer(
                        messageUserBean.userName,
                        messageUserBean.userId,
                        type
                    )
                )
                .appendBuilder(
                    ContentBuilder.Container.songNameContainer(
                        recordingName,
                        recordingId,
                        type
                    )
                )
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_following_best_solo)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
        }
        return EMPTY_CONTENT
    }

    override val type: Int get() = TYPE
}
