/*
 * Carries a general system message made of text, users, an action link, a button label, follow
 * state and recording details. It renders as plain text with no placeholder substitution. It can
 * be filled in two ways: convertFromMessageBean on an instance runs the base conversion first,
 * while the companion factory convertFromFamilyMessageBean skips the base conversion and sets
 * userAvatar and timestamp itself.
 */
package com.lorrenia.quasato.message.model.system

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageUserBean
import com.lorrenia.quasato.message.model.base.BaseModel

class SystemCommonModel : BaseModel() {

    val legoIndex = ID_PROVIDER.getAndIncrement()
    override val type: Int get() = TYPE
    /**
     * Defaults hold only until a conversion runs, because both conversion paths overwrite every
     * field below from the bean.
     */
    var styleType: Int = 1
    var userModels: List<MessageUserBean>? = null
    var content: String? = ""
    var actionUrl: String? = ""
    var buttonValue: String? = ""
    var isFollowed: Boolean? = false
    var followUserId: String? = ""

    var recordingCover: String? = ""
    var recordingId: String? = ""
    var updateTime: Long? = 0
    var isRead: Boolean? = false
    var isShowSpaceLine: Boolean? = false

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        styleType = messageBean.styleType
        userModels = messageBean.messageUserBeanList
        content = messageBean.text
        actionUrl = messageBean.redirectUrl
        buttonValue = messageBean.buttonValue
        isFollowed = messageBean.isFollowed()
        followUserId = messageBean.followUserId
        recordingCover = messageBean.songPic
        recordingId = messageBean.recId
        updateTime = messageBean.updateTime
        isRead = messageBean.isRead
        isShowSpaceLine = messageBean.isShowSpaceLine()
    }

    override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
        // A null content yields an empty builder.
        return SpannableStringBuilder(content ?: "")
    }

    companion object {
        const val TYPE = 100
        fun convertFromFamilyMessageBean(messageBean: MessageItemBean): SystemCommonModel {
            return SystemCommonModel().apply {
                // An empty or missing profilePic falls back to ICON_SYSTEM_MESSAGE_URI; for
                // example, profilePic "" gives the system icon.
                userAvatar = if (messageBean.profilePic.isNullOrEmpty()) ICON_SYSTEM_MESSAGE_URI else messageBean.profilePic
                // updateTime feeds both the base timestamp here and the updateTime field set
                // below.
                timestamp = messageBean.updateTime
                styleType = messageBean.styleType
                userModels = messageBean.messageUserBeanList
                content = messageBean.text
                actionUrl = messageBean.redirectUrl
                buttonValue = messageBean.buttonValue
                isFollowed = messageBean.isFollowed()
                followUserId = messageBean.followUserId

                recordingCover = messageBean.songPic
                recordingId = messageBean.recId
                updateTime = messageBean.updateTime
                isRead = messageBean.isRead
                isShowSpaceLine = messageBean.isShowSpaceLine()
            }
        }
    }
}
