/*
 * Sends analytics events for the notification screens through EventLogger. The shared source and
 * category fields are read by most click trackers, and category is also read by MessageRouter for
 * recording links, so callers set them before tracking or routing. Click events go through the
 * private logEvent helper, which fixes the second argument to "click". Request, show and visit
 * events call EventLogger directly with their own fixed names.
 */
package com.lorrenia.quasato.message.case_

import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.quasato.user.UserManager

object NotificationTracker {

    /**
     * Used as the action argument of click events; starts empty until a caller sets it.
     */
    var source = ""
    /**
     * Used as the first argument of the click and item-show events, and as the source query of
     * recording URLs.
     */
    var category = "notification_you"
    fun trackVisit(source: String?) {
        // The parameter source becomes the event category, while this.source, the shared field,
        // goes in the fourth position.
        EventLogger.instance.logEvent(source, "visit", "", this.source, null)
    }

    fun trackVisitTraces() {
        EventLogger.instance.logEvent("notification", "visit_traces", "", null)
    }

    private fun logEvent(category: String, action: String?, target: String, params: Map<String, Any>?) {
        // Arguments go to EventLogger in the order category, "click", target, action, params.
        EventLogger.instance.logEvent(category, "click", target, action, params)
    }

    fun trackUnreadTab(action: String?, tabId: Int?) {
        // The tabId value is logged under the key "unread_message_num", with null logged as 0.
        logEvent("notification", action, "tab", CollectionUtils2.newMapOf("unread_message_num", tabId ?: 0))
    }

    fun trackMessageItemClick(pushId: Int) {
        logEvent(category, source, "message_item", CollectionUtils2.newMapOf("push_id", pushId))
    }

    fun trackImageClick(pushId: Int) {
        logEvent(category, source, "image", CollectionUtils2.newMapOf("push_id", pushId))
    }

    fun trackCoverClick(pushId: Int) {
        logEvent(category, source, "cover", CollectionUtils2.newMapOf("push_id", pushId))
    }

    fun trackSongNameClick(pushId: Int) {
        logEvent(category, source, "song_name", CollectionUtils2.newMapOf("push_id", pushId))
    }

    fun trackUserNameClick(pushId: Int) {
        logEvent(category, source, "user_name", CollectionUtils2.newMapOf("push_id", pushId))
    }

    fun trackJoin(pushId: Int, success: Boolean, code: Int, message: String?) {
        val result = if (success) "success" else "failed"
        // For a failure with code 404 and message "timeout" the result is "failed 404 timeout"; a
        // null message is written as "null". Success logs just "success".
        val finalResult = if (!success) "$result $code $message" else result
        logEvent(category, source, "join", CollectionUtils2.newMapOf("push_id", pushId, "result", finalResult))
    }

    fun trackFollow(pushId: Int, success: Boolean, code: Int, message: String?) {
        val result = if (success) "success" else "failed"
        val finalResult = if (!success) "$result $code $message" else result
        logEvent(category, source, "follow", CollectionUtils2.newMapOf("push_id", pushId, "result", finalResult))
    }

    fun trackReply(userId: String?, content: String?, recordingId: String?) {
        logEvent(category, source, "reply", CollectionUtils2.newMapOf("recording_id", recordingId))
    }

    fun trackCheckAll() {
        logEvent(category, source, "check_all", null)
    }

    fun trackMessageItem(params: Map<String, Any>?) {
        logEvent(category, source, "message_item", params)
    }

    fun trackSend(success: Boolean, recordingId: String?, code: Int, message: String?) {
        val result = if (success) "success" else "failed"
        val finalResult = if (!success) "$result $code $message" else result
        logEvent(category, source, "send", CollectionUtils2.newMapOf("recording_id", recordingId, "result", finalResult))
    }

    fun trackNewNotificationRequest() {
        // The target is the page StateManager reports as current at the time of the call.
        EventLogger.instance.logEvent("notification_new", "request", StateManager.getInstance().currentPage, "notification_new", null)
    }

    fun trackRequestResult(success: Boolean, code: Int, errorMsg: String) {
        val result = if (success) "success" else "failed"
        val finalResult = if (!success) "$result $code $errorMsg" else result
        // Here the target is fixed at "unread" and the current page moves to the fourth position.
        EventLogger.instance.logEvent("notification_new", "request", "unread", StateManager.getInstance().currentPage, CollectionUtils2.newMapOf("result", finalResult))
    }

    fun trackUnreadShow(unread_message_num: Int, unread_fan_number: Int, unread_comment_number: Int, unread_mention_number: Int, unread_gift_num: Int) {
        EventLogger.instance.logEvent("notification_new", "show", "unread", "notification_new", CollectionUtils2.newMapOf("unread_message_num", unread_message_num, "unread_fan_number", unread_fan_number, "unread_comment_number", unread_comment_number, "unread_mention_number", unread_mention_number, "unread_gift_num", unread_gift_num))
    }

    fun trackMessageItemAction(pushId: Int, action: String?) {
        // With no current user id, the logged user_id is the literal placeholder text instead.
        EventLogger.instance.logEvent(category, "show", "message_item", source, CollectionUtils2.newMapOf("user_id", (UserManager.instance.getCurrentUserId() ?: "userId is null or empty"), "push_id", pushId, "action", action))
    }
}
