/*
 * Renders a gift-ranking notice whose wording depends on the rank. convertFromMessageBean copies
 * the rank from the bean's num. buildMessageContent then picks one of two string resources and
 * fills the rounded rank and the timestamp into it.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class SystemEnterGiftRankingModel : BaseModel() {

    val legoIndex: Int = ID_PROVIDER.getAndIncrement()
    /**
     * Starts at 100, so content built before conversion takes the below-fifteen branch.
     */
    var rankingNum = 100

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // Ranks up to and including 15 use the top-fifteen text: 15 selects it and 16 does not.
        // The test uses the raw rankingNum, not the rounded value.
        val showStringSource = if (rankingNum <= 15) {
            R.string.content_message_system_enter_gift_ranking_top_fifteen
        } else {
            R.string.content_message_system_enter_gift_ranking_below_fifteen
        }
        return ContentBuilder()
            .appendBuilder(ContentBuilder.Container.numContainer(MessageHelper.roundUpCount(rankingNum)))
            .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
            .strRes(showStringSource)
            .build(ctx, "sm_num", "sm_update_time")
    }

    companion object {
        const val TYPE = 104
    }
}
