/*
 * Routes upload notification broadcasts to UploadNotificationManager: action_dismiss removes the
 * notification, action_retry retries it, and other actions do nothing.
 */
package com.lorrenia.quasato.publish.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UploadNotificationReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: run {
            return
        }
        // An intent without an action or id is dropped; -1 is the default that marks a missing id.
        val id = intent.getIntExtra("key_notification_id", -1).apply {
            if (this == -1) {
                return
            }
        }
        when (action) {
            "action_dismiss" -> {
                UploadNotificationManager.removeNotification(id)
            }
            "action_retry" -> {
                UploadNotificationManager.retry(id)
            }
            else -> {

            }
        }
    }
}
