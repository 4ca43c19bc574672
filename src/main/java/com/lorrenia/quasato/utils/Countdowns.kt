package com.lorrenia.quasato.utils

/**
 * Milliseconds left as minutes and seconds, "mm:ss": 90500 gives "01:30".
 */
fun Long.leftCountdown(): String {
    val seconds = this / 1000
    return String.format("%02d:%02d", seconds / 60, seconds % 60)
}
