/*
 * Shows a visitor-list header with type 40002, whose text is the given count as a decimal string.
 */
package com.lorrenia.quasato.message.model.visitor

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.message.model.base.BaseModel

class VisitorHeadModel(integer: Int?) : BaseModel() {

    @JvmField
    var content: String = ""

    init {
        // For example, 7 gives "7", and a null count gives "0".
        content = (integer ?: 0).toString()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        return SpannableStringBuilder(content)
    }

    override val type: Int get() = 40002
}
