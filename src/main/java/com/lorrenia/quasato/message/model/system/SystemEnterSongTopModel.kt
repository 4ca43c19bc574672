/*
 * Renders a song-top notice that names both a rank and a song. Conversion copies the rank, song
 * name and song id. buildMessageContent places the rounded rank, the song name and the timestamp
 * into one string resource.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class SystemEnterSongTopModel : ImageModel() {

    val legoIndex = ID_PROVIDER.getAndIncrement()
    var rankingNum = 100
    var recordingName = ""
    var songId = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
        recordingName = messageBean.songName ?: ""
        // Null song names and ids are stored as empty strings, so both fields stay non-null.
        songId = messageBean.songId ?: ""
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {

        // Here the rank container comes before the song-name container, matching sm_num then
        // sm_song_name in build; this is the reverse of the share-ranking model.
        return ContentBuilder()
            .appendBuilder(ContentBuilder.Container.numContainer(MessageHelper.roundUpCount(rankingNum)))
            .appendBuilder(
                ContentBuilder.Container.songNameContainer(
                    recordingName,
                    recordingId,
                    type
                )
            )
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))

            .strRes(R.string.content_message_system_enter_song_top)

            .build(ctx, "sm_num", "sm_song_name", "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 103
    }

}
