/*
 * Feeds business-type 2 notifications into PushPositionManager's queue instead of posting them at
 * once. They are posted when the manager reports an unlock. show clones the notification, maps the
 * caller's level to a queue priority and enqueues it. onNotificationReady posts a copy stamped
 * with the current time and puts the entry back, so it can appear again on later unlocks until it
 * is a day old or is deleted. register must run before an unlock for type-2 entries to be posted.
 */
package com.lorrenia.quasato.push.positionmanage

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons

object PushFeatureGate : PushPositionManager.PushPositionListener {

    fun register() {
        PushPositionManager.addListener(2, this)
    }


    fun show(id: Int, notification: Notification, priority: Int) {
        if (isNotificationSupported()) {
            // A clone is queued, so the queued entry and its `when` stay apart from the caller's
            // object.
            val safeNotification : Notification = notification.clone()
            val safePriority = mapPriority(priority)
            enqueueCached(NotificationCacheModel(id, safeNotification, 2, safePriority))
        }
    }

    fun createDeleteIntent(context: Context, notificationBean: NotificationBean): PendingIntent {
        val deleteIntent = Intent(context, NotificationDeleteReceiver::class.java)
        deleteIntent.putExtra("key_push_id", notificationBean.localPushId) // 按照推送 id 删除
        deleteIntent.putExtra("key_data", Gsons.gson.toJson(notificationBean))
        // The push id is the request code and FLAG_UPDATE_CURRENT replaces the extras, so each
        // push id has one delete intent holding its latest bean.
        val request = PendingIntent.getBroadcast(context, notificationBean.localPushId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        return request
    }

    private fun enqueueCached(notificationCacheModel: NotificationCacheModel) {
        PushPositionManager.enqueue(notificationCacheModel)
    }

    fun isNotificationSupported(): Boolean {
        // Entries are queued only on API 18 and above. On older versions show does nothing.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
    }

    override fun onNotificationReady(notificationCacheModel: NotificationCacheModel) {
        val application: Application = App.INSTANCE
        // Without a NotificationManager nothing is posted and the polled entry is not put back.
        val systemService = application.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (systemService != null) {
            // The posted copy shows the current time, while the queued entry keeps its original
            // `when`, so it stays valid for 24 hours from when it was first queued.
            val postedNotification: Notification = notificationCacheModel.notification.clone()
            postedNotification.`when` = System.currentTimeMillis()
            AppLog.debug("Notification:$notificationCacheModel")
            systemService.notify(notificationCacheModel.id, postedNotification)
            PushPositionManager.enqueue(notificationCacheModel)
        }
    }

    /**
     * 将传入的优先级等级映射为队列优先级，数值越大越先显示
     */
    private fun mapPriority(priorityLevel: Int) = when (priorityLevel) {
        // Level 4 ranks first at 110, then levels 2, 5 and 1. Any other level gets 1 and sorts
        // after all of them.
        1 -> 90
        2 -> 100
        4 -> 110
        5 -> 95
        else -> 1
    }

}
