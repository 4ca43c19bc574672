/*
 * Renders a star-ranking notice from a rank number. Conversion copies the bean's num, and
 * buildMessageContent picks the top-fifteen or below-fifteen string resource and fills in the
 * rounded rank and the timestamp.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class SystemEnterStarRankingModel : BaseModel() {

    val legoIndex = ID_PROVIDER.getAndIncrement()
    /**
     * Stays at 100 until conversion runs, and that default selects the below-fifteen text.
     */
    var rankingNum = 100

    override val type: Int get() = TYPE

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        rankingNum = messageBean.num
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The boundary is inclusive: rank 15 selects the top-fifteen text, and 16 selects the
        // other.
        val showStringSource = if (rankingNum <= 15) {
            R.string.content_message_system_enter_star_ranking_top_fifteen
        } else {
            R.string.content_message_system_enter_star_ranking_below_fifteen
        }
        // The branch above tests the raw rankingNum, while the sm_num slot receives
        // MessageHelper.roundUpCount of it.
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
