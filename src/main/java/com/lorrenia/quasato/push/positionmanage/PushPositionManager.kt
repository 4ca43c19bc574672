/*
 * Holds a priority queue of cached notifications and releases one entry per device unlock, which
 * NotificationObservable reports with argument 3. Each business type has at most one listener, and
 * that listener shows the entry. Whether an entry is shown depends on its notification time: type
 * 1 must be at least an hour old and type 2 at most a day old. The observer is registered in init,
 * the first time this object is used.
 */
package com.lorrenia.quasato.push.positionmanage

import java.util.HashMap
import java.util.Observable
import java.util.Observer
import java.util.concurrent.PriorityBlockingQueue

object PushPositionManager : Observer {
    /**
     * Ordered by NotificationCacheModel.compareTo, so poll returns the highest-priority, newest
     * entry.
     */
    val notificationCacheQueue by lazy {
        PriorityBlockingQueue<NotificationCacheModel>()
    }
    private val listeners = HashMap<Int, PushPositionListener>()

    init {
        registerObserver()
    }

    fun enqueue(notificationCacheModel: NotificationCacheModel) {
        notificationCacheQueue.offer(notificationCacheModel)
    }

    fun addListener(businessType: Int, notificationListener: PushPositionListener) {
        listeners[businessType] = notificationListener
    }

    fun removeListener(businessType: Int) {
        listeners.remove(businessType)
    }

    fun registerObserver() {
        NotificationObservable.addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        // 3 为用户解锁屏幕事件
        if (arg == 3) {
            dispatchNext()
        }
    }

    private fun dispatchNext() {
        var notificationCacheModel = notificationCacheQueue.poll()
        if (notificationCacheModel != null) {
            // 类型 1 尚未到显示时间时放回队列，改取下一条
            if (notificationCacheModel.businessType == 1) {
                if (!isStillValid(notificationCacheModel)) {
                    // The next entry is polled before the young one is offered back, so the same
                    // entry is not polled again here.
                    val nextModel = notificationCacheQueue.poll()
                    enqueue(notificationCacheModel)
                    notificationCacheModel = nextModel
                }
            }
            when (notificationCacheModel?.businessType) {
                2 -> {
                    if (notificationCacheModel != null && isStillValid(notificationCacheModel)) {
                        listeners[2]?.onNotificationReady(notificationCacheModel)
                    } else {
                        // An expired type 2 entry is dropped and dispatch recurses. One unlock can
                        // therefore skip several stale heads until it reaches a valid entry or one
                        // of another type.
                        dispatchNext()
                    }
                }
                1 -> {
                    // Entries of any type other than 1 or 2 are polled here and not put back.
                    if (notificationCacheModel != null && isStillValid(notificationCacheModel)) {
                        listeners[1]?.onNotificationReady(notificationCacheModel)
                    }
                }
            }
        }
    }

    /**
     * 类型 1 需距发出至少一小时，类型 2 在发出一天内有效
     */
    private fun isStillValid(pet: NotificationCacheModel): Boolean {
        return when (pet.businessType) {
            // With when at T, an unlock at T plus 30 minutes fails this check and one at T plus 61
            // minutes passes.
            1 -> System.currentTimeMillis() - pet.notification.`when` >= 3600000L
            2 -> {
                System.currentTimeMillis() - pet.notification.`when` <= 86400000L
            }
                else -> false
        }
    }

    /**
     * 根据id 删除缓存的通知栏
     */
    fun removeById(id : Int) {
        (notificationCacheQueue.firstOrNull {
            // The queue iterator does not follow priority order, so with duplicate ids the entry
            // removed is whichever the iterator meets first.
            it.id == id
        })?.run {
            notificationCacheQueue.remove(this)
        }
    }

    interface PushPositionListener {
        /**
         * 通知栏开放
         */
        fun onNotificationReady(notificationCacheModel: NotificationCacheModel)
    }
}
