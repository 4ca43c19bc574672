/*
 * Holds a visitor section with type 40004, set entirely through the constructor: a size, VIP
 * description and button texts, an ad flag that defaults to false, and ad title, content and key.
 * Its message content is always an empty builder, so these properties carry all its information.
 */
package com.lorrenia.quasato.message.model.visitor

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class VisitorViewOtherModel(var size: Int, var vipDesc: String? = null, var vipBtnDesc: String? = null, var isShowAd: Boolean? = false,
                            var adTitle: String? = null, var adContent: String? = null, var adKey: String? = null) : BaseModel() {

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        val messageStr = ""
        return SpannableStringBuilder(messageStr)
    }

    override val type: Int get() = 40004
}
