/*
 * Formats a most-shared ranking entry around a recording rather than a user. Conversion stores
 * num, the song name and the redirect URL, replacing null strings with empty ones.
 * buildMessageContent always returns built content: it picks a string by rank and appends the song
 * name, the roundUpCount result and the timestamp, with keys in that same order.
 */
package com.lorrenia.quasato.message.model.follow

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * 最多分享
 * Type: [TYPE]
 * @property rankingNum Int
 * @property legoIndex Int
 * @property recordingName String
 */
class EnterShareRankingModel : ImageModel() {

    /**
     * Message type code returned by type and passed to each container built for this message.
     */
    companion object {
        const val TYPE = 10014
    }

    @JvmField
    val legoIndex: Int = ID_PROVIDER.andIncrement
    /**
     * This is a non-null Int, so the ranking comparison in buildMessageContent needs no null
     * check.
     */
    @JvmField
    var rankingNum: Int = 100
    @JvmField
    var recordingName: String = ""
    @JvmField
    var actionUrl: String = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
        // The ?: "" means that a null song name or URL is stored as an empty string.
        recordingName = messageBean.songName ?: ""
        actionUrl = messageBean.redirectUrl ?: ""
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The cutoff is inclusive. A rank of 15 or less selects the top-fifteen string, and 16 or
        // more selects the other one.
        val stringId = if (rankingNum <= 15) {
            R.string.system_enter_most_shared_ranking_top_fifteen
        } else {
            R.string.system_enter_most_shared_ranking_below_fifteen
        }
        return ContentBuilder()
            .appendBuilder(
                ContentBuilder.Container.songNameContainer(
                    recordingName,
                    recordingId,
                    type
                )
            )
            .appendBuilder(ContentBuilder.Container.numContainer(MessageHelper.roundUpCount(rankingNum)))
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
            .strRes(stringId)
            .build(ctx, "sm_song_name", "sm_num", "sm_update_time")
    }

    override val type: Int get() = TYPE
}
