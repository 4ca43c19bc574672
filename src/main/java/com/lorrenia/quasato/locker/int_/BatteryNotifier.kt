/*
 * Turns ACTION_BATTERY_CHANGED broadcasts into BatteryInfo updates for java.util.Observer
 * listeners, using one receiver that is kept only while at least one observer exists. addObserver
 * registers it on the application context if needed and hands the new observer the cached status.
 * deleteObserver unregisters it once none remain. onReceive converts the level to a percentage,
 * then caches and forwards it only when the plugged state or the level changed.
 */
package com.lorrenia.quasato.locker.int_

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object BatteryNotifier : Observable() {

    private val receiver = BatteryReceiver()

    @Synchronized override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        // After super.addObserver the count is at least one, so this registers exactly when the
        // receiver is not yet registered. A null App.INSTANCE leaves isRegistered false, and the
        // next add tries again.
        if (countObservers() > 0 && !receiver.isRegistered) {
            receiver.register(App.INSTANCE)
        }
        // Until onReceive first runs, the cached status is plugged=false, level=-1, so an early
        // observer sees those values.
        observer.update(this, receiver.getStatus())
    }

    @Synchronized override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.isRegistered) {
            receiver.unregister(App.INSTANCE)
        }
    }

    private class BatteryReceiver : BroadcastReceiver() {
        var isRegistered: Boolean = false
            private set
        private var plugged = false
        private var level = -1

        fun unregister(context: Context?) {
            context?.let {
                it.unregisterReceiver(this)
                isRegistered = false
            }
        }

        fun register(context: Context?) {
            context?.run {
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_BATTERY_CHANGED)
                registerReceiver(this@BatteryReceiver, filter)
                isRegistered = true
            }
        }

        fun getStatus(): BatteryInfo {
            return BatteryInfo(plugged, level)
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                setChanged()
                val nowPlugged = (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) > 0
                val nowLevelRow = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                // Scales the raw level to 0-100. For example, level 45 with scale 50 gives 45 *
                // 2.0 = 90. A missing or zero scale leaves the raw level unchanged.
                val nowLevel = if (maxLevel > 0) {
                    (nowLevelRow * (100.0f / maxLevel)).toInt()
                } else {
                    nowLevelRow
                }
                Log.d(
                    "BatteryChanged",
                    "battery plugged: $nowPlugged fixedLevel: $nowLevel level: $nowLevelRow scale: $maxLevel"
                )
                // Repeated broadcasts with the same plugged flag and percentage are logged but
                // reach no observer.
                if (plugged != nowPlugged || level != nowLevel) {
                    plugged = nowPlugged
                    level = nowLevel
                    val status = BatteryInfo(nowPlugged, nowLevel)
                    Log.d("BatteryChanged", "battery status: $status")
                    notifyObservers(status)
                }
            }
        }
    }
}
