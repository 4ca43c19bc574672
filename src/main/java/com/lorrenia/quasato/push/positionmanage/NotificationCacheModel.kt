/*
 * Holds one cached notification and defines its order in PushPositionManager's priority queue.
 */
package com.lorrenia.quasato.push.positionmanage

import android.app.Notification

/**
 * 通知栏消息缓存类，包含通知栏的业务类型，通知栏内容，优先级 等信息
 */
data class NotificationCacheModel(
        // 通知的编号
        var id: Int,
        // 通知栏内容 可以从中读取通知栏飞的时间
        var notification: Notification,
        // 通知栏的业务类型
        var businessType: Int,
        // 通知栏优先级 优先级优先按业务优先级，同一业务优先级按通知栏飞的时间线排
        var priority: Int) : Comparable<NotificationCacheModel> {
    override fun compareTo(other: NotificationCacheModel): Int {
        return compareWith(other)
    }

    /**
     * Higher priority sorts first, then the later notification time. For example, priority 100
     * comes before 90, and at equal priority a when of 2000 comes before 1000. The queue head is
     * therefore the most urgent, newest entry.
     */
    fun compareWith(other: NotificationCacheModel): Int {
        return if(priority < other.priority) {
            1
        } else if(priority == other.priority) {
            if(notification.`when` > other.notification.`when`) {
                -1
            } else if(notification.`when` == other.notification.`when`) {
                0
            } else {
                1
            }
        } else  {
            -1
        }
    }
}
