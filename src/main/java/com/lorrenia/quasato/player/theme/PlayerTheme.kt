package com.lorrenia.quasato.player.theme

/**
 * Colour and icon resource ids of the playback notification; ForegroundController picks the
 * dark, light or transparent variant by device, night mode and text readability.
 */
abstract class PlayerTheme {
    abstract fun getTitleColor(): Int

    abstract fun getSubtitleColor(): Int

    abstract fun getBackgroundColor(): Int

    abstract fun getPlayIcon(): Int

    abstract fun getNextIcon(): Int

    abstract fun getPreviousIcon(): Int

    abstract fun getPauseIcon(): Int
}
