/*
 * Turns a received chat message or an incoming push into a NotificationBean for
 * ChatLocalNotificationManager. Both entry points return null when the conversation type is not a
 * chat type. They fill id and type from the manager's notificationGroup and channelId and set
 * actionUrl to the resolved conversation name. The optional image URL and title then come from the
 * message extras. These are a typed extra on BaseMessage, a JSON extra string on image, text and
 * voice messages, or the JSON pushData of a push. Malformed JSON is logged and leaves the bean
 * without them.
 */
@file:JvmName("NotificationFactory")

package com.lorrenia.chatlib.push

import com.google.gson.JsonSyntaxException
import com.lorrenia.chatlib.bean.SMPushData
import com.lorrenia.chatlib.bean.message.BaseMessage
import com.lorrenia.chatlib.bean.message.MessageExtra
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.ConversationNameResolver
import com.lorrenia.chatlib.utils.isChatType
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import io.rong.push.notification.PushNotificationMessage

fun createFromMessage(message: Message): NotificationBean? {
    if (!message.conversationType.isChatType()) {
        return null
    }
    val bean = NotificationBean()
    bean.id = ChatLocalNotificationManager.notificationGroup
    bean.type = ChatLocalNotificationManager.channelId
    bean.actionUrl = ConversationNameResolver.resolveConversationName(message)
    // The body is a preview built from the message content, whereas the push path uses pushContent
    // as it arrives.
    bean.text = ChatMessageHelper.buildSenderPreview(message.content)
    applyExtras(message, bean)
    return bean
}

private fun applyExtras(message: Message, bean: NotificationBean) {
    // BaseMessage subclasses carry an already typed extra, so they skip JSON parsing and return
    // here.
    if (message.content is BaseMessage) {
        val baseMsg = message.content as BaseMessage
        // Only non-empty values overwrite the bean, so a blank title leaves postNotification to
        // fall back to the app label.
        baseMsg.extra?.let { extra ->
            extra.targetImage?.takeIf { it.isNotEmpty() }?.let { bean.targetImage = it }
            extra.notificationTitle?.takeIf { it.isNotEmpty() }?.let { bean.title = it }
        }
        return
    }

    // Image, text and voice messages store their extra as a JSON string, and each one is parsed
    // into the same MessageExtra shape.
    when (val content = message.content) {
        is ImageMessage -> {
            if (content.extra.isNullOrEmpty()) return
            try {
                val msgExtra = Gsons.get().fromJson(content.extra, MessageExtra::class.java)
                // Unlike the title, targetImage is copied even when it is null or empty;
                // showNotification then treats it as absent and uses the launcher icon.
                bean.targetImage = msgExtra.targetImage
                msgExtra.notificationTitle?.takeIf { it.isNotEmpty() }?.let { bean.title = it }
            } catch (e: JsonSyntaxException) {
                LogUtils.warn(e.toString())
            }
        }
        is TextMessage -> {
            if (content.extra.isNullOrEmpty()) return
            try {
                val msgExtra = Gsons.get().fromJson(content.extra, MessageExtra::class.java)
                bean.targetImage = msgExtra.targetImage
                msgExtra.notificationTitle?.takeIf { it.isNotEmpty() }?.let { bean.title = it }
            } catch (e: JsonSyntaxException) {
                LogUtils.warn(e.toString())
            }
        }
        is VoiceMessage -> {
            if (content.extra.isNullOrEmpty()) return
            try {
                val msgExtra = Gsons.get().fromJson(content.extra, MessageExtra::class.java)
                bean.targetImage = msgExtra.targetImage
                msgExtra.notificationTitle?.takeIf { it.isNotEmpty() }?.let { bean.title = it }
            } catch (e: JsonSyntaxException) {
                LogUtils.warn(e.toString())
            }
        }
        else -> { }
    }
}

fun createFromPushMessage(pushMessage: PushNotificationMessage): NotificationBean? {
    if (!pushMessage.conversationType.isChatType()) {
        return null
    }
    val bean = NotificationBean()
    bean.id = ChatLocalNotificationManager.notificationGroup
    bean.type = ChatLocalNotificationManager.channelId
    bean.actionUrl = ConversationNameResolver.resolvePushConversationName(pushMessage)
    bean.text = pushMessage.pushContent

    // pushData is optional. When present it is parsed as SMPushData, and the safe calls tolerate a
    // null result or a null extra.
    if (!pushMessage.pushData.isNullOrEmpty()) {
        try {
            val smData = Gsons.get().fromJson(pushMessage.pushData, SMPushData::class.java)
            smData?.extra?.let { extra ->
                extra.targetImage?.takeIf { it.isNotEmpty() }?.let { bean.targetImage = it }
                extra.notificationTitle?.takeIf { it.isNotEmpty() }?.let { bean.title = it }
            }
        } catch (e: JsonSyntaxException) {
            LogUtils.warn(e.toString())
        }
    }
    // The bean is returned even when pushData was absent or invalid, so the push still shows with
    // the default icon and title.
    return bean
}
