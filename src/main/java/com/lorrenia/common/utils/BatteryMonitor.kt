/*
 * Reads a one-off snapshot of the battery state from the sticky ACTION_BATTERY_CHANGED broadcast,
 * without keeping any receiver registered.
 */
package com.lorrenia.common.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object BatteryMonitor {

    data class BatteryStatus(
            val level: Int,
            /**
             * 电压 voltage
             */
            val voltage: Int,

            /* 温度 均需要除以10 得到摄氏度 */
            val temperature: Int,

            /* 充电状态 */
            val isCharging: Boolean
    )


    fun readBatteryStatus(context: Context?): BatteryStatus? {
        context ?: return null
        val filter = IntentFilter().apply { addAction(Intent.ACTION_BATTERY_CHANGED) }
        /**
         * With a null receiver, registerReceiver only returns the current sticky intent, or null
         * if there is none, so nothing has to be unregistered.
         */
        context.registerReceiver(null, filter)?.let {
            // This is the raw EXTRA_LEVEL value; EXTRA_SCALE is not read, so it is not scaled to a
            // percentage.
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val voltage = it.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
            // A missing temperature defaults to 100, which is 10.0 °C in tenths.
            val temp = it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 100)
            // True for any non-zero plug type, meaning the device is on external power.
            val isCharing: Boolean = it.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0
            return BatteryStatus(level, voltage, temp, isCharing)
        }
        return null
    }

}
