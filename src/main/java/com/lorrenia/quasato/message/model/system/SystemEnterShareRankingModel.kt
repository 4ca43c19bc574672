/*
 * Renders a most-shared ranking notice for a recording. Conversion copies the rank, song name and
 * redirect URL. buildMessageContent chooses between two string resources by rank and fills the
 * song name, rounded rank and timestamp into the chosen one.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.ImageModel

class SystemEnterShareRankingModel : ImageModel() {

    val legoIndex = ID_PROVIDER.getAndIncrement()
    /**
     * Defaults to 100 until convertFromMessageBean overwrites it from the bean's num.
     */
    var rankingNum = 100
    var recordingName = ""
    var actionUrl = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
        recordingName = messageBean.songName ?: ""
        actionUrl = messageBean.redirectUrl
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A rank of 15 or less takes the top-fifteen resource, and 16 and above take the other
        // one.
        val showStringSource = if (rankingNum <= 15) {
            R.string.system_enter_most_shared_ranking_top_fifteen
        } else {
            R.string.system_enter_most_shared_ranking_below_fifteen
        }
        // Container order matches the key order passed to build: song name, then rank, then
        // timestamp.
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
            .strRes(showStringSource)
            .build(ctx, "sm_song_name", "sm_num", "sm_update_time")
    }

    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 104
    }

}
