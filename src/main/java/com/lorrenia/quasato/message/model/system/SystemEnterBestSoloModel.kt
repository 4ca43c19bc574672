/*
 * Builds a song-name notice under the best-solo string resource. Conversion copies the song name,
 * and buildMessageContent fills it and the timestamp into the sm_song_name and sm_update_time
 * slots.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class SystemEnterBestSoloModel : ImageModel() {

    val legoIndex = ID_PROVIDER.getAndIncrement()
    var recordingName = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // Null song names are stored as empty strings.
        recordingName = messageBean.songName ?: ""
    }

    /**
     * songNameContainer receives the inherited recordingId and type, which resolves to 102 here.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        return ContentBuilder()
            .appendBuilder(
                ContentBuilder.Container.songNameContainer(
                    recordingName,
                    recordingId,
                    type
                )
            )
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_enter_best_solo)
            .build(ctx, "sm_song_name", "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 102
    }

}
