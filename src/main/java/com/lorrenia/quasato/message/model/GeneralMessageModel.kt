/*
 * Represents a generic message item of type 33. convertFromMessageBean copies the user, button,
 * image, action URL and raw text from a MessageItemBean. buildMessageContent later renders that
 * raw text through HashTagHelper and appends a small relative-time suffix.
 */
package com.lorrenia.quasato.message.model

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.message.bean.MessageButtonBean
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.TextFormatter

class GeneralMessageModel : BaseModel() {

  companion object {
    const val TYPE = 33
    const val BUTTON_TYPE_NORMAL = 1
    const val BUTTON_TYPE_FOLLOW = 2
  }

  @JvmField var user: UserModel? = null
  @JvmField var button: MessageButtonBean? = null
  @JvmField var image: String? = null
  @JvmField var actionUrl: String? = null
  /**
   * Drawn from the shared ID_PROVIDER counter at construction, so each instance takes the next
   * number.
   */
  @JvmField val legoIndex = BaseModel.ID_PROVIDER.getAndIncrement()
  override val type: Int get() = TYPE

  override fun convertFromMessageBean(messageBean: MessageItemBean) {
    super.convertFromMessageBean(messageBean)
    user = messageBean.user
    button = messageBean.button
    image = messageBean.image
    actionUrl = messageBean.actionUrl
    originText = messageBean.text
    // Overwrites userAvatar only when the user has an avatar, so a null keeps the value set by the
    // base conversion.
    user?.avatar?.let { userAvatar = it }
  }

  @JvmField var originText : String ? = null

  override fun buildMessageContent(ctx: Context): SpannableStringBuilder {
   return HashTagHelper.buildTagText(originText,ctx).apply {
      // A timestamp of 0 or below adds no time text. Otherwise the suffix gets size 12 and the
      // message time colour.
      if (timestamp > 0){
        val timeText = SpannableStringBuilder(TextFormatter.formatTimeAgo(true,timestamp))
        StringUtils.setTextSize(timeText,0,timeText.length,12)
        StringUtils.setTextColor(timeText,0,timeText.length,R.color.message_item_time_color)
        append(timeText)
      }
    }
  }

}
