/*
 * Base for message list models: convertFromMessageBean copies the avatar and update time out of a
 * MessageItemBean, and getMessageContent builds the display text once through the subclass's
 * buildMessageContent and keeps it. Subclass overrides call super first, so these fields are set
 * before any content is built. The first getMessageContent call fixes the text, so conversion must
 * happen before it.
 */
package com.lorrenia.quasato.message.model.base

import android.content.Context
import android.text.SpannableStringBuilder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageItemBean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Message的Model基类
 */
abstract class BaseModel {

    /**用户的Avatar，来自MessageItemBean里面的profilePic，为空时使用系统消息图标的URI**/
    @JvmField
    var userAvatar: String? = ""

    /**更新时间戳，来自MessageItemBean里面的updateTime**/
    @JvmField
    var timestamp: Long = 0

    /**
     * 获取Message的Type
     */
    abstract val type: Int

    /**
     * EMPTY_CONTENT is one instance handed out by every subclass that finds no user, so an edit to
     * a returned builder shows up wherever it is returned.
     */
    companion object {
        /**用来产生Model唯一ID的Int生成器**/
        val ID_PROVIDER = AtomicInteger(1)

        /**空内容，无法生成内容时返回它**/
        val EMPTY_CONTENT = SpannableStringBuilder("")

        /**系统消息图标的URI,如果没有Avatar则使用它**/
        val ICON_SYSTEM_MESSAGE_URI: String = ResourceUtils.getResourceUri(R.drawable.icon_system_message)!!
    }

    /**
     * 将数据从Bean填充到Model
     */
    open fun convertFromMessageBean(messageBean: MessageItemBean) {
        // A null profilePic and an empty one both fall back to the system message icon.
        userAvatar = if (messageBean.profilePic.isNullOrEmpty()) {
            ICON_SYSTEM_MESSAGE_URI
        } else {
            messageBean.profilePic
        }
        timestamp = messageBean.updateTime
    }

    /** 返回配置模板,返回SpannableStringBuilder，结果会被getMessageContent缓存**/
    internal abstract fun buildMessageContent(ctx: Context): SpannableStringBuilder?

    /**
     * 生成message内容
     */
    private var contentBuilder: SpannableStringBuilder? = null
    fun getMessageContent(ctx: Context): SpannableStringBuilder {
        // The content is built on the first call only; later calls return the same builder, even
        // if the bean is converted again.
        if (contentBuilder == null) {
            contentBuilder = this.buildMessageContent(ctx)
        }
        return contentBuilder!!
    }
}
