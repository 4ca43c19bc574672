package com.quasato.lorrenia.capturefacade.utils

/**
 * The capture speed levels: 11 and 12 play the music 2 and 3 times as fast, 21 and 22 at a half
 * and a third; any other level is normal speed. The factor turns music time into recorded time, so
 * it is the inverse of the music's rate.
 */
object SpeedUtils {

    fun getSpeedFactor(level: Int): Float = when (level) {
        11 -> 0.5f
        12 -> 1f / 3f
        21 -> 2f
        22 -> 3f
        else -> 1f
    }
}
