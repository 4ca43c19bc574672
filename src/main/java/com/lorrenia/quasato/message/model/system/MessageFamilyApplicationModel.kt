/*
 * Holds a family application record whose fields Gson maps from the family_id, user and
 * update_time JSON keys. It renders only the applicant's name.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.user.model.UserModel

class MessageFamilyApplicationModel : BaseModel() {

    @SerializedName("family_id")
    var familyId: Int = 0

    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("update_time")
    var updateTime: Long = 0
        private set

    override val type: Int
        get() = 107

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder? {
        // Falls back to empty text when user is null or has no name.
        return SpannableStringBuilder(user?.name ?: "")
    }
}
