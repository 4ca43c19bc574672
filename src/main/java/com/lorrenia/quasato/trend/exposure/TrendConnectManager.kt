/*
 * Limits how often each type of trend connect prompt is offered, with per-type counters kept in
 * shared preferences. findConnectToShow only reads these counters and returns the first usable
 * item in list order. markConnectShown records a showing, so counts grow only when callers report
 * the item they displayed.
 */
package com.lorrenia.quasato.trend.exposure

import android.text.TextUtils
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.time.DateFormatUtils
import com.lorrenia.quasato.trend.bean.TrendConnect

object TrendConnectManager {

    fun findConnectToShow(connectList: List<TrendConnect>): TrendConnect? {
        val currentTimeStamp = System.currentTimeMillis()
        connectList.forEach { item ->
            if (TextUtils.isEmpty(item.type)) return@forEach
            val showTime: Long = AppPreferences2.getSharedPreferences().getLong("connect_show_time_" + item.type, 0)
            val showCount: Int = AppPreferences2.getSharedPreferences().getInt("connect_show_counts_" + item.type, 0)
            // Passes when the last showing was on another day or today's count is below showNum;
            // with showNum 2 and two showings today the item is skipped, but on the next day it
            // passes whatever the count.
            if (!DateFormatUtils.isSameDay(showTime, currentTimeStamp) || showCount < item.showNum) {
                return item
            }
        }
        return null
    }

    fun markConnectShown(connect: TrendConnect?) {
        if (connect == null || connect.type == null || TextUtils.isEmpty(connect.type)) {
            return
        }
        val currentTimeStamp = System.currentTimeMillis()
        val lastShowTimeKey = "connect_show_time_" + connect.type
        val countKey = "connect_show_counts_" + connect.type
        val lastShownTime: Long = AppPreferences2.getSharedPreferences().getLong(lastShowTimeKey, 0)
        val oldShownCount: Int = AppPreferences2.getSharedPreferences().getInt(countKey, 0)
        val nextCount: Int
        // A new day restarts the count at 1 rather than incrementing, so yesterday's 3 becomes 1.
        if (DateFormatUtils.isSameDay(currentTimeStamp, lastShownTime)) {
            nextCount = oldShownCount + 1
        } else {
            nextCount = 1
        }
        AppPreferences2.getSharedPreferences().edit().putLong(lastShowTimeKey, currentTimeStamp).apply()
        AppPreferences2.getSharedPreferences().edit().putInt(countKey, nextCount).apply()
    }

}
