/*
 * Represents one visitor entry with type 40003, which Gson fills from the user, is_read and
 * visit_time fields. Its displayed text is only the visitor's name.
 */
package com.lorrenia.quasato.message.model.visitor

import android.content.Context
import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.user.model.UserModel

class VisitorModel : BaseModel() {

    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("is_read")
    var isRead: Boolean? = null

    @SerializedName("visit_time")
    var visitTime: Long? = null

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // If the user or the name is missing, the result is an empty builder with no spans.
        val messAge: String = user?.name ?: ""
        return SpannableStringBuilder(messAge)
    }

    override val type: Int get() = 40003
}
