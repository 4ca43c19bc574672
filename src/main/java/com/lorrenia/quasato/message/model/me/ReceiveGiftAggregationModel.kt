/*
 * Builds the text for an aggregated gift message on a song, naming only one sender.
 * convertFromMessageBean copies the users, gifts, song name and recording id, turning null strings
 * into empty ones. buildMessageContent then joins the first user, the song and the timestamp.
 */
package com.lorrenia.quasato.message.model.me

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class ReceiveGiftAggregationModel : BaseModel() {
    @JvmField
    val legoIndex = ID_PROVIDER.getAndIncrement()

    @JvmField
    var userModels: List<MessageUserBean>? = null
    /**
     * Taken from the bean's giftList; the text built here does not read it.
     */
    @JvmField
    var giftModels: List<MessageGiftBean>? = null
    @JvmField
    var songName = ""
    /**
     * Declared in this class as a non-null string that starts empty.
     */
    @JvmField
    var recordingId = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        giftModels = messageBean.giftList
        // A null from the bean becomes an empty string, so songNameContainer always gets a
        // non-null name and id.
        songName = messageBean.songName ?: ""
        recordingId = messageBean.recId ?: ""
    }

    override val type: Int get() = TYPE

    internal override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // only show first user name
        val userModel = CollectionUtils.getItemAt(userModels, 0) ?: return EMPTY_CONTENT
        // The containers for user, song and time are appended in the same order as the placeholder
        // names given to build.
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container
                        .userNameContainer(userModel.userName, userModel.userId, type))
                .appendBuilder(ContentBuilder.Container.songNameContainer(songName, recordingId, type))
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_you_received_gift_aggregation)
                .build(ctx, "sm_user_name", "sm_song_name", "sm_update_time")
    }

    companion object {
        const val TYPE = 18
    }
}
