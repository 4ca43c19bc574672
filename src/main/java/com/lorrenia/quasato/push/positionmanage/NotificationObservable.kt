/*
 * Turns the system's user-present broadcast, sent when the device is unlocked, into Observable
 * notifications with argument 3. The receiver is registered with the application context when an
 * observer is added and it is not yet registered. It is unregistered when the last observer is
 * removed, so broadcasts are received only while someone listens.
 */
package com.lorrenia.quasato.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

/**
 * 设备广播被观察的类
 */
object NotificationObservable : Observable() {

    private val receiver = UserPresentReceiver()

    /**
     * 将该类状态置为已变更
     */
    private fun markChanged(o: NotificationObservable) {
        // setChanged must come before notifyObservers, because java.util.Observable skips
        // notification while the changed flag is clear.
        o.setChanged()
    }


    /**
     * 添加观察者
     */
    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !receiver.isRegistered()) {
            receiver.register(App.INSTANCE)
        }
    }

    /**
     * 移除观察者
     */
    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered()) {
            receiver.unregister(App.INSTANCE)
        }
    }


    /**
     * 用户响应广播的class，不被除此之外的任何地方知道
     */
    private class UserPresentReceiver : BroadcastReceiver() {

        /**
         * This flag keeps addObserver from registering twice and deleteObserver from unregistering
         * a receiver that is not registered.
         */
        private var isRegistered = false

        fun isRegistered() = isRegistered

        fun unregister(context: Context?) {
            if (context != null) {
                context.unregisterReceiver(this)
                isRegistered = false
            }
        }

        fun register(context: Context?) {
            if (context != null) {
                val filter = IntentFilter(Intent.ACTION_USER_PRESENT)
                filter.priority = 999
                context.registerReceiver(this, filter)
                isRegistered = true
            }
        }

        /**
         * 当接收广播时，将自身置为已更改,且通知 新的onchanged事件
         */
        override fun onReceive(context: Context, intent: Intent) {
            markChanged(NotificationObservable)
            when (intent.action) {
                Intent.ACTION_USER_PRESENT -> {
                    // The value 3 is what PushPositionManager.update checks for.
                    notifyObservers(3)
                }
            }
        }
    }
}
