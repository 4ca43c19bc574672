/*
 * Builds a song-name notice under the trending string resource. The song name is copied on
 * conversion, then written together with the timestamp into the resource through ContentBuilder.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class SongOnTrendingModel : ImageModel() {

    var recordingName = ""
    val legoIndex = ID_PROVIDER.getAndIncrement()

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        // A null song name becomes an empty string, so recordingName stays non-null.
        recordingName = messageBean.songName ?: ""
    }

    /**
     * recordingId is inherited from ImageModel, and type resolves to this class's 101. Both are
     * handed to songNameContainer along with the name.
     */
    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return ContentBuilder()
            .appendBuilder(
                ContentBuilder.Container.songNameContainer(
                    recordingName,
                    recordingId,
                    type
                )
            )
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
            .strRes(R.string.content_message_system_song_on_trending)
            .build(ctx, "sm_song_name", "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 101
    }
}
