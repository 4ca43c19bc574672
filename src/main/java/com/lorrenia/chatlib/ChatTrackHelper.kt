/*
 * Builds analytics parameter maps for chat and push events and sends them through EventLogger. The
 * send and request trackers add message type, result and recipient keys to the caller's map, or to
 * a new map when none is given. The status-based trackers start from buildChatStatusParams, which
 * holds the login and connection flags. The inbox-retry trackers also attach the current chat
 * target from StateManager.
 */
package com.lorrenia.chatlib

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec

import io.rong.imlib.RongIMClient
import io.rong.imlib.ipc.RongService
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

/**
 * 事件追踪帮助类
 */
object ChatTrackHelper {

    /**
     * A "push" trackEvent is always sent. When notifications are enabled and the notification was
     * not shown, a "push" logEvent follows. When they are disabled, a second trackEvent with
     * "disabled" follows. When notifications are enabled and shown is true, only the first event
     * is sent.
     */
    fun trackPushNotification(context: Context, notification: NotificationBean, shown: Boolean) {
        val params = hashMapOf<String, Any?>()
        params["push_id"] = notification.id
        params["action"] = notification.actionUrl
        EventLogger.getInstance().trackEvent("push", null, null, null, params)
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (!shown) {
                EventLogger.getInstance().logEvent("push", null, null, params)
            }
        } else {
            EventLogger.getInstance().trackEvent("push", "disabled", null, null, params)
        }
    }

    fun trackChatMessageSent(event: String?, params: MutableMap<String, Any?>?, message: Message, success: Boolean, familyId: String?, targetId: String) {
        // A map passed in is changed in place, so the keys written below overwrite any the caller
        // already set.
        val trackParams = params ?: hashMapOf<String, Any?>()
        trackParams["chat_message_type"] = messageTypeOf(message)
        trackParams["chat_message_result"] = if (success) "success" else "fail"
        // Both a null and an empty familyId give 0.
        if (!familyId.isNullOrEmpty()) {
            trackParams["famliy_group"] = 1
        } else {
            trackParams["famliy_group"] = 0
        }

        // to_uid is set only when the decoded id is not blank. Otherwise any to_uid already in the
        // caller's map is left as it was.
        val decodeUserId = UserIdCodec.decodeUserId(targetId)
        if (decodeUserId.isNotBlank()) {
            trackParams["to_uid"] = decodeUserId
        }
        EventLogger.getInstance().logEventDetail(event, "chat_send_message", null, trackParams)
    }

    fun trackChatRequestSent(event: String?, params: MutableMap<String, Any?>?, success: Boolean, targetId: String) {
        val trackParams = params ?: hashMapOf<String, Any?>()
        // Requests have no Message to inspect, so the type is the fixed value "request" rather
        // than one from messageTypeOf.
        trackParams["chat_message_type"] = "request"
        trackParams["chat_message_result"] = if (success) "success" else "fail"
        val decodeUserId = UserIdCodec.decodeUserId(targetId)
        if (decodeUserId.isNotBlank()) {
            trackParams["to_uid"] = decodeUserId
        }
        EventLogger.getInstance().logEventDetail(event, "chat_send_message", null, trackParams)
    }

    fun trackDefaultEvent(event: String?) {
        EventLogger.getInstance().logEvent(event, null, null, buildChatStatusParams())
    }

    fun trackInboxRetryShow(event: String?, errorCode: RongIMClient.ErrorCode?) {
        val params = buildChatStatusParams()
        // The result is only added when an error code is given. It joins the code value, the
        // message (empty when null) and whether DeviceUtils2 reports RongService as running, for
        // example "<value>, <message>, is RongService running : false".
        errorCode?.let { params["result"] = it.value.toString() + ", " + (it.message ?: "") + ',' + " is RongService running : " + DeviceUtils2.isServiceRunning(App.INSTANCE, RongService::class.java) }
        // A null current target is logged as an empty string.
        val targetId = StateManager.getInstance().currentChatTargetId
        EventLogger.getInstance().logActionEvent(event, "show", "inbox_retry", targetId ?: "", params)
    }

    fun trackInboxRetryClick(event: String?) {
        val targetId = StateManager.getInstance().currentChatTargetId
        EventLogger.getInstance().logActionEvent(event, "click", "inbox_retry", targetId ?: "", buildChatStatusParams())
    }

    fun trackEventWithParams(event: String?, params: MutableMap<String, Any?>) {
        EventLogger.getInstance().logEvent(event, null, null, params)
    }

    fun trackCurrentStatus(event: String?) {
        EventLogger.getInstance().logEvent(event, null, null, buildChatStatusParams())
    }

    fun trackChatEnter(event: String?, params: MutableMap<String, Any?>) {
        EventLogger.getInstance().logEventDetail(event, "chat_enter_conversation", null, params)
    }

    /**
     * The first matching branch wins. CustomShareMessage and PostShareMessage both map to "share",
     * and any other content type maps to "other".
     */
    private fun messageTypeOf(message: Message): String {
        val content = message.content
        return when (content) {
            is TextMessage -> "text"
            is ImageMessage -> "pic"
            is VoiceMessage -> "audio"
            is SharePostMessage -> "post"
            is InviteCollabMessage -> "collab"
            is CustomShareMessage, is PostShareMessage -> "share"
            else -> "other"
        }
    }

    /**
     * A new mutable map is built on each call, so callers such as trackInboxRetryShow can add keys
     * to it. chat_is_connect is true only when the status equals CONNECTED.
     */
    fun buildChatStatusParams(): MutableMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        params["chat_is_login"] = ChatManager.getInstance().isConnectionUsable
        params["chat_is_connect"] = ChatManager.getInstance().connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
        return params
    }
}
