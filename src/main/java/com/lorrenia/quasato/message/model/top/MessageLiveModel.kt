/*
 * Holds a live top-message entry with type 1002, filled from a MessageItemBean and shown as its
 * plain text. convertFromMessageBean copies the users, redirect URL and text, then rebuilds
 * legoIndex from them. legoIndex therefore keeps its default "live" only until a conversion runs.
 */
package com.lorrenia.quasato.message.model.top

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.base.BaseModel

class MessageLiveModel : BaseModel() {

    @JvmField
    var userModels: List<MessageUserBean>? = null
    @JvmField
    var actionUrl: String = ""
    @JvmField
    var content: String = ""
    @JvmField
    var legoIndex: String = "live"
    var isRecordLog = false

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        userModels = messageBean.messageUserBeanList
        actionUrl = messageBean.redirectUrl
        content = messageBean.text
        // Joins the first user id, the URL and the text with spaces. For example, ids [42], url
        // "u" and text "hi" give "42 u hi". When getItemAt yields null, the first part is empty
        // and the result is " u hi".
        legoIndex = "${CollectionUtils.getItemAt(messageBean.userIds, 0) ?: ""} $actionUrl $content"
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // The text gets no spans, so the content is exactly the bean's text.
        val stringBuilder = SpannableStringBuilder(this.content)
        return stringBuilder
    }

    override val type: Int get() = 1002
}
