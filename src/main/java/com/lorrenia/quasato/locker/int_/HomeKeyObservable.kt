/*
 * Tells observers when the Home key is pressed. One receiver for ACTION_CLOSE_SYSTEM_DIALOGS is
 * registered on the application context when the first observer joins and unregistered when the
 * last one leaves. Unlike BatteryNotifier and TimeNotifier, adding an observer triggers no
 * immediate callback.
 */
package com.lorrenia.quasato.locker.int_

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object HomeKeyObservable : Observable() {
    private class HomeKeyReceiver : BroadcastReceiver() {
        var isRegistered: Boolean = false
            private set
        private val reasonKey = "reason"
        private val homeKeyValue = "homekey"

        fun unregister(context: Context?) {
            context?.let {
                it.unregisterReceiver(this)
                isRegistered = false
            }
        }

        fun register(context: Context?) {
            context?.run {
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                filter.priority = 999
                registerReceiver(this@HomeKeyReceiver, filter)
                isRegistered = true
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                val reason = intent.getStringExtra(reasonKey)
                // The same action also arrives for other reasons, so only a reason extra equal to
                // "homekey" notifies, and observers get a null argument.
                if (homeKeyValue == reason) {
                    setChanged()
                    notifyObservers()
                }
            }
        }
    }

    private val receiver = HomeKeyReceiver()

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        // A null App.INSTANCE leaves isRegistered false, so the next add tries again.
        if (countObservers() > 0 && !receiver.isRegistered) {
            receiver.register(App.INSTANCE)
        }
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        // java.util.Observable ignores duplicate adds, so one delete per observer is enough to
        // bring the count to zero.
        if (countObservers() == 0 && receiver.isRegistered) {
            receiver.unregister(App.INSTANCE)
        }
    }
}
