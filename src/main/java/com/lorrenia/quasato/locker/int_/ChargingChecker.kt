/*
 * Answers one charging query, picking its source by API level: BatteryManager.isCharging from API
 * 23 (M) on, and the sticky battery broadcast before that. A null context or a missing manager
 * gives false.
 */
package com.lorrenia.quasato.locker.int_

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

class ChargingChecker {
    companion object {
        fun isCharging(context: Context?): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isChargingByManager(context)
            } else {
                isChargingByIntent(context)
            }
        }

        private fun isChargingByManager(context: Context?): Boolean {
            return context?.let {
                // 获取电量管理器
                val manager = it.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                // 判断是否正在充电
                manager?.isCharging
            } ?: false
        }

        private fun isChargingByIntent(context: Context?): Boolean {
            return context?.run {
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_BATTERY_CHANGED)
                // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED
                // intent. Any nonzero EXTRA_PLUGGED value counts as charging, and a null intent
                // falls through to false.
                val intent = registerReceiver(null, filter)
                intent?.let { return it.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0 }
            } ?: false
        }
    }
}
