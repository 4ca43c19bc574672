/*
 * Publishes screen on and off events to observers as the Int codes stateOn (1) and stateOff (2),
 * read from a receiver for ACTION_SCREEN_ON and ACTION_SCREEN_OFF. The receiver exists only while
 * there is at least one observer: the first addObserver registers it on the application context,
 * and the deleteObserver that leaves none unregisters it. Observers are called synchronously on
 * the thread that delivers the broadcast.
 */
package com.lorrenia.quasato.locker.int_

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object ScreenStateObservable : Observable() {

    private val receiver = ScreenStateReceiver()
    /**
     * Observers compare the argument against these values, as LockScreenService does. They are
     * plain codes of this object, not Android constants.
     */
    val stateOn = 1
    val stateOff = 2

    @Synchronized override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !receiver.isRegistered) {
            receiver.register(App.INSTANCE)
        }
    }

    @Synchronized override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered) {
            receiver.unregister(App.INSTANCE)
        }
    }

    private class ScreenStateReceiver : BroadcastReceiver() {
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
                filter.addAction(Intent.ACTION_SCREEN_ON)
                filter.addAction(Intent.ACTION_SCREEN_OFF)
                filter.priority = 999
                registerReceiver(this@ScreenStateReceiver, filter)
                isRegistered = true
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The filter admits only the two screen actions, so one of the two branches below
            // always matches.
            setChanged()
            val action = intent.action
            if (Intent.ACTION_SCREEN_ON == action) {
                notifyObservers(stateOn)
            } else if (Intent.ACTION_SCREEN_OFF == action) {
                notifyObservers(stateOff)
            }
        }
    }
}
