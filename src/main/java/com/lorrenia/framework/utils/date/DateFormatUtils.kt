package com.lorrenia.framework.utils.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as texts and back, in the device's time zone, and day comparisons of millisecond times.
 * A null time formats as "". Times are milliseconds, but for formatDate without a pattern (a server's seconds).
 */
object DateFormatUtils {

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

    @JvmStatic
    @JvmOverloads
    fun format(date: Date?, pattern: String = DateFormat2.YYYY_MM_DD.value): String =
        if (date == null) "" else formatter(pattern).format(date)

    @JvmStatic
    fun format(date: Date?, pattern: DateFormat2): String = format(date, pattern.value)

    @JvmStatic
    fun format(millis: Long?, pattern: String): String = if (millis == null) "" else format(Date(millis), pattern)

    @JvmStatic
    fun format(millis: Long?, pattern: DateFormat2): String = format(millis, pattern.value)

    /** A server time, given in seconds, as its date. */
    @JvmStatic
    fun formatDate(seconds: Long?): String = if (seconds == null) "" else format(seconds * 1000, DateFormat2.YYYY_MM_DD)

    @JvmStatic
    fun formatDate(millis: Long?, pattern: String): String = format(millis, pattern)

    @JvmStatic
    fun formatDate(millis: Long?, pattern: DateFormat2): String = format(millis, pattern.value)

    /** A time given in seconds. */
    @JvmStatic
    fun formatTime(seconds: Long, pattern: String): String = format(seconds * 1000, pattern)

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val total = millis / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /** The date in the text, or null when the text doesn't match the pattern. */
    @JvmStatic
    fun parse(text: String?, pattern: String): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            formatter(pattern).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    @JvmStatic
    fun parse(text: String?, pattern: DateFormat2): Date? = parse(text, pattern.value)

    @JvmStatic
    fun isSameDay(millis1: Long, millis2: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = millis1 }
        val b = Calendar.getInstance().apply { timeInMillis = millis2 }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun isToday(millis: Long): Boolean = isSameDay(millis, System.currentTimeMillis())

    /** time comes before other. */
    @JvmStatic
    fun isBefore(time: Long, other: Long): Boolean = time < other

    /** More than duration milliseconds have passed since time. */
    @JvmStatic
    fun isExpired(time: Long, duration: Long): Boolean = System.currentTimeMillis() - time > duration

    @JvmStatic
    fun isOlderThan(time: Long, duration: Long): Boolean = isExpired(time, duration)
}
