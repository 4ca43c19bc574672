/*
 * Returns the same light title and subtitle colors and gray icons as the light theme, but uses the
 * transparent color resource for the background, so only the background differs.
 */
package com.lorrenia.quasato.player.theme

import com.lorrenia.quasato.R

class TransparentPlayerTheme : PlayerTheme() {
    override fun getTitleColor(): Int {
        return R.color.player_title_light
    }

    override fun getSubtitleColor(): Int {
        return R.color.player_subtitle_light
    }

    override fun getBackgroundColor(): Int {
        return R.color.transparent
    }

    override fun getPlayIcon(): Int {
        return R.drawable.player_play_gray
    }

    override fun getNextIcon(): Int {
        return R.drawable.player_next_gray
    }

    override fun getPreviousIcon(): Int {
        return R.drawable.player_pre_gray
    }

    override fun getPauseIcon(): Int {
        return R.drawable.player_pause_gray
    }

}
