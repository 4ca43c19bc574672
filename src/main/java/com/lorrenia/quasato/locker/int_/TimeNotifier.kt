/*
 * Signals observers whenever the shown time may need refreshing. The per-minute tick, a manual
 * time change and a time zone change each produce one notification with a null argument. The
 * shared receiver is registered while any observer exists and removed when the last one is
 * deleted.
 */
package com.lorrenia.quasato.locker.int_

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object TimeNotifier : Observable() {

    private val receiver = TimeChangeReceiver()

    @Synchronized override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !receiver.isRegistered) {
            receiver.register(App.INSTANCE)
        }
        // The new observer gets one immediate call with a null argument, the same form later
        // broadcasts use, before any broadcast arrives.
        observer.update(this, null)
    }

    @Synchronized override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered) {
            receiver.unregister(App.INSTANCE)
        }
    }

    private class TimeChangeReceiver : BroadcastReceiver() {
        var isRegistered: Boolean = false
            private set

        fun unregister(context: Context?) {
            context?.let {
                it.unregisterReceiver(this)
                isRegistered = false
            }
        }

        fun register(context: Context?) {
            context?.run {
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_TIME_TICK)
                filter.addAction(Intent.ACTION_TIME_CHANGED)
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
                filter.priority = 999
                registerReceiver(this@TimeChangeReceiver, filter)
                isRegistered = true
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The three actions are not told apart, so observers learn only that the time moved.
            setChanged()
            notifyObservers()
        }
    }
}
