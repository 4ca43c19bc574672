/*
 * Builds the text of a system notice with type code 105: a timestamp container followed by a fixed
 * out-of-star-ranking string resource. legoIndex is drawn from ID_PROVIDER once, when the instance
 * is created.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.model.ContentBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class SystemOutStarRankingModel : BaseModel() {

    @JvmField
    val legoIndex = ID_PROVIDER.andIncrement

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return ContentBuilder()
                .appendBuilder(ContentBuilder.Container.timestampContainer(timestamp))
                .strRes(R.string.content_message_system_out_star_ranking)
                .build(ctx, "sm_update_time")
    }

    /**
     * SystemOutGiftRankingModel also returns 105, so type alone cannot tell these two notices
     * apart.
     */
    override val type: Int get() = TYPE

    companion object {
        const val TYPE = 105
    }
}
