package com.lorrenia.framework.utils.extensions

import com.lorrenia.framework.utils.StringUtils

/* Counts shown on screens, abbreviated as StringUtils.formatCount does: 1250 gives "1.2K". */

fun Number.formatCount(): String = StringUtils.formatCount(toLong())

fun Number.formatNumber(): String = StringUtils.formatCount(toLong())

@JvmName("formatCountOrZero")
fun formatCount(count: Number?): String = StringUtils.formatCount(count?.toLong() ?: 0L)

object NumberFormatUtils {
    @JvmStatic fun formatCount(count: Number?): String = formatCountOf(count)
}

object NumberFormatter {
    @JvmStatic fun formatCount(count: Number?): String = formatCountOf(count)
    @JvmStatic fun formatNumber(count: Number?): String = formatCountOf(count)
}

object NumberUtils {
    @JvmStatic fun formatCount(count: Number?): String = formatCountOf(count)
    @JvmStatic fun parseInt(text: String?): Int = text.toIntOrZero()
}

object Frames {
    @JvmStatic fun formatNumber(count: Number?): String = formatCountOf(count)
}

private fun formatCountOf(count: Number?): String = StringUtils.formatCount(count?.toLong() ?: 0L)

fun Number.formatNum(): String = StringUtils.formatCount(toLong())
