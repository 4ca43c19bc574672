/*
 * Helpers that build keys for, read and date-compare the daily show counts kept in PushCache.
 */
package com.lorrenia.quasato.push

import com.lorrenia.quasato.push.database.PushRecord
import java.util.Calendar
import java.util.Date

fun PushRecord.buildShowTimesKey(): String {
    val prefix = pushType
    // Priority 0 records share one key per pushType and all others another, so a type "x" gives
    // "x_0" or "x_other".
    return prefix + if (priority == 0) {
        "_0"
    } else {
        "_other"
    }
}

/**
 * A missing key gets a zeroed bean stored in the map; a bean from another day has its count set to
 * 0 in memory only.
 */
fun getOrCreateShowTimes(key: String): ShowTimesBean {
    return PushCache.showTimesCache.let {
            var value = it[key]
            if (value == null) {
                value = ShowTimesBean()
                it[key] = value
            }
            value
        }
        .also { if (!isSameDay(it.timestamp, System.currentTimeMillis())) it.count = 0 }
}

/**
 * Compares year and day of year in the default time zone, so times either side of local midnight
 * are different days.
 */
fun isSameDay(long1: Long, long2: Long): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = Date(long1)
    val cal2 = Calendar.getInstance()
    cal2.time = Date(long2)
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
}
