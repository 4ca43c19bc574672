/*
 * Stores one received push as a DBFlow row. A constructor copies a NotificationBean's fields and
 * keeps the raw JSON message beside them. The notification getter rebuilds the bean from that
 * JSON, and compareTo sets the order that the DAO queries sort into. insert skips alarm pushes,
 * and the time checks compare current epoch seconds with startTime and endTime.
 */
package com.lorrenia.quasato.push.database

import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.utils.Gsons

/**
 * 推送通知的数据库记录
 */
class PushRecord() : BaseModel(), Comparable<PushRecord> {
    /**
     * 通知唯一ID
     */
    var uniqueId: String = ""
    /**
     * 接收通知的userId
     */
    var targetUserId: String? = null
    /**
     * 通知状态，0=未显示，1=已显示
     */
    var shownCount: Int = 0
    /**
     * 通知类型
     */
    var pushType: String? = null
    /**
     * 通知内容
     */
    var message: String? = null
    var extraData: String? = null
    /**
     * 通知开始时间
     */
    var startTime: Long? = null
    /**
     * 通知结束时间
     */
    var endTime: Long? = null
    /**
     * 通知优先度
     */
    var priority: Int? = null
    var triggerType: String? = null
    var triggerSubType: String? = null
    /**
     * 通知对象缓存
     */
    private var notificationCache: NotificationBean? = null

    val notification: NotificationBean?
        get() {
            // Parses message with Gson when the cache field is null, and returns null when message
            // is null.
            var callback: NotificationBean? = notificationCache
            if (callback == null) {
                message?.let {
                    callback = Gsons.getGson().fromJson(it, NotificationBean::class.java)
                }
            }
            return callback
        }

    /**
     * message is stored as given, not re-serialized from notification.
     */
    constructor(notification: NotificationBean, message: String) : this() {
        this.message = message
        uniqueId = notification.uniqueId
        targetUserId = notification.targetUserId
        pushType = notification.pushType
        startTime = notification.startTime
        endTime = notification.endTime
        priority = notification.priority
        triggerType = notification.triggerType
        triggerSubType = notification.triggerSubType
    }

    override fun insert(): Long {
        // The check ignores case, so ALARM is skipped too; a skipped insert returns 0 and writes
        // nothing.
        return if ("alarm".equals(pushType, true)) 0 else super.insert()
    }

    /**
     * 通知是否被调度
     */
    val isScheduled: Boolean
        get() = startTime?.let { it > System.currentTimeMillis() / 1000 }
                ?: false
    /**
     * 通知是否仍在有效期内
     */
    val isNotExpired: Boolean
        get() = System.currentTimeMillis() / 1000 < (endTime ?: 0)

    override fun compareTo(other: PushRecord): Int {
       // Nulls count as 0. Higher priority sorts after lower, and on equal priority the later
       // startTime sorts first, e.g. start 200 comes before 100.
       return if ((priority ?: 0) > (other.priority ?: 0)) 1
       else if ((priority ?: 0) < (other.priority ?: 0)) -1
       else if ((startTime ?: 0) > (other.startTime ?: 0)) -1
       else if ((startTime ?: 0) < (other.startTime ?: 0)) 1
       else 0
    }

    companion object
}
