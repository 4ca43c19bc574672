package com.lorrenia.framework.utils.time

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Times of messages and items as short texts, and duration conversions. */
object TimeFormatter {

    /**
     * A moment as a list shows it: "HH:mm" today, "MM-dd HH:mm" earlier this year, else
     * "yyyy-MM-dd". time is in the given unit.
     */
    @JvmStatic
    fun format(time: Long, unit: TimeUnit): String {
        val millis = unit.toMillis(time)
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        val pattern = when {
            then.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
            then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "MM-dd HH:mm"
            else -> "HH:mm"
        }
        return format(time, unit, pattern)
    }

    @JvmStatic
    fun format(time: Long, unit: TimeUnit, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(unit.toMillis(time)))

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun formatTime(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    @JvmStatic
    fun formatTime(seconds: Int): String = formatTime(seconds.toLong())

    @JvmStatic
    fun millisToSeconds(millis: Long): Long = TimeUnit.MILLISECONDS.toSeconds(millis)

    /** Milliseconds to whole seconds. */
    @JvmStatic
    fun toSeconds(millis: Long): Long = millisToSeconds(millis)

    @JvmStatic
    fun toSeconds(millis: Int): Long = millisToSeconds(millis.toLong())

    /** "mm:ss" or "h:mm:ss" (or a plain number of seconds) to seconds; 0 when unreadable. */
    @JvmStatic
    fun parseDuration(text: String?): Long {
        if (text.isNullOrBlank()) return 0
        return text.trim().split(":").fold(0L) { acc, part -> acc * 60 + (part.trim().toLongOrNull() ?: return 0) }
    }

    /** At least hours hours have passed since the time in milliseconds. */
    @JvmStatic
    fun hasHoursPassed(hours: Int, sinceMillis: Long): Boolean =
        System.currentTimeMillis() - sinceMillis >= TimeUnit.HOURS.toMillis(hours.toLong())
}
