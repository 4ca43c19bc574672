/*
 * Handles the delete intent that PushFeatureGate.createDeleteIntent builds for when a notification
 * is swiped away. It drops the matching entry from PushPositionManager's queue so it is not posted
 * again on unlock. It then reports a push_unlike click event.
 */
package com.lorrenia.quasato.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import java.util.HashMap

/**
 * 用户刷掉通知时
 */
class NotificationDeleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            val notifyId = intent.getIntExtra("key_push_id", -1)
            AppLog.debug("NotificationDeleteReceiver onReceive $notifyId")
            // The id defaults to -1, so an intent without key_push_id removes nothing. Only
            // positive ids are looked up.
            if (notifyId > 0) {
                PushPositionManager.removeById(notifyId)
            }

            // 添加上报
            try {
                val pushData = HashMap<String, Any>()
                // Missing or malformed JSON gives a null bean, and the event is then sent with an
                // empty map.
                val notificationBean = try {
                    Gsons.gson.fromJson(intent.getStringExtra("key_data"), NotificationBean::class.java)
                } catch (e: Exception) {
                    null
                }
                notificationBean?.let {
                    pushData["r_info"] = it.rInfo
                    pushData["push_id"] = it.id
                }
                EventLogger.instance.trackClick("push_unlike", "unlike", null, pushData)
                // 在当前进程独立flush一次
                EventLogger.instance.flush()
            } catch (e: Exception) {
            }
        }
    }

}
