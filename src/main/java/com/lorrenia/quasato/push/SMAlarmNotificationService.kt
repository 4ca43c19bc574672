package com.lorrenia.quasato.push

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lorrenia.common.bean.NotificationBean

/**
 * Started by the alarm that PushManager2 sets for a push due later: posts the push's
 * notification, then stops.
 */
class SMAlarmNotificationService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_ALARM) {
            intent.getBundleExtra(EXTRA_BUNDLE)?.let { bundle ->
                bundle.classLoader = NotificationBean::class.java.classLoader
                bundle.getParcelable<NotificationBean>(EXTRA_NOTIFICATION)?.let { sendPushNotification(this, it) }
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_ALARM = "com.lorrenia.quasato.push.ACTION_ALARM"
        const val EXTRA_BUNDLE = "alarm_bundle"
        const val EXTRA_NOTIFICATION = "alarm_notification"
    }
}
