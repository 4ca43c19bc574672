/*
 * Supplies the dark player theme: dark title, subtitle and background colors plus the standard
 * play, pause, next and previous icons, each returned as a resource id.
 */
package com.lorrenia.quasato.player.theme

import com.lorrenia.quasato.R

class DarkPlayerTheme : PlayerTheme() {
    override fun getTitleColor(): Int {
        return R.color.player_title_dark
    }

    override fun getSubtitleColor(): Int {
        return R.color.player_subtitle_dark
    }

    override fun getBackgroundColor(): Int {
        return R.color.player_background_dark
    }

    override fun getPlayIcon(): Int {
        return R.drawable.player_play
    }

    override fun getNextIcon(): Int {
        return R.drawable.player_next
    }

    override fun getPreviousIcon(): Int {
        return R.drawable.player_pre
    }

    override fun getPauseIcon(): Int {
        return R.drawable.player_pause
    }

}
