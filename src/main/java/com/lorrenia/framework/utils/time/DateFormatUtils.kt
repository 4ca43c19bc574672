package com.lorrenia.framework.utils.time

import java.util.Locale
import com.lorrenia.framework.utils.date.DateFormatUtils as Dates

/** Day checks and texts for times in milliseconds, as utils.date.DateFormatUtils has them. */
object DateFormatUtils {

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    /** The time the app goes by; the device clock, as the app keeps no other. */
    @JvmStatic
    fun getServerTime(): Long = now()

    @JvmStatic
    fun isSameDay(millis1: Long, millis2: Long): Boolean = Dates.isSameDay(millis1, millis2)

    @JvmStatic
    fun isToday(millis: Long): Boolean = Dates.isToday(millis)

    @JvmStatic
    fun isBefore(time: Long, other: Long): Boolean = Dates.isBefore(time, other)

    @JvmStatic
    fun formatDate(millis: Long?): String = Dates.formatDate(millis)

    /** Milliseconds left as "mm:ss" ("h:mm:ss" from an hour on); nothing left gives "00:00". */
    @JvmStatic
    fun formatCountdown(millisLeft: Long): String = Dates.formatDuration(maxOf(0L, millisLeft))
}
